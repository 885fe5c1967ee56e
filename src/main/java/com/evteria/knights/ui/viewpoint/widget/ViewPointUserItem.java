/*
 * Binds a ViewpointDetail into a list item that shows the author's nickname, avatar, star score,
 * honor badge, certification badge, type label and publish or played time, and opens other screens
 * when the name, avatar or honor is tapped. onFinishInflate looks up every child view and reads
 * its dimensions once, so it must have run before bindDetail, which uses those views. bindDetail
 * stores the detail and honor model that onClick and reportStay later read, and both do nothing
 * while the stored detail is null. One Bundle built at inflation is reused as the pass-through
 * extras for every launch.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.viewpoint.ViewPointTypeHelper;
import com.evteria.knights.ui.viewpoint.model.ViewpointDetail;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class ViewPointUserItem extends BaseFrameLayout implements View.OnClickListener {
    private TextView nickNameView;
    private TextView playTimeView;
    private TextView publishTimeView;
    private StarBar scoreView;
    private ImageView identificationView;
    private RecyclerImageView avatarView;
    private ViewpointDetail detail;
    private TextView honorNameView;
    private RecyclerImageView honorView;
    private HonorInfoModel honorInfoModel;
    private int honorColor;
    private CircleCropTransformation transformation;
    private TextView typeView;
    private ImageView topView;
    private View contentView;

    private Bundle reportExtras;
    /**
     * When true (the default), the type label is shown for every entry; when false, it appears
     * only for entries that ViewPointTypeHelper.hasOfficialLabel accepts.
     */
    private boolean showNormalType = true;

    /**
     * Pixel caps for the nickname width, read from view_dimen_420 and view_dimen_300; bindDetail
     * picks one per entry.
     */
    private int maxNameWidth;
    private int maxNameWidthShort;

    /**
     * Pixel sizes read once in onFinishInflate; bindDetail builds the content padding from
     * padding40 and padding30.
     */
    private int padding40;
    private int padding30;
    private int padding50;
    private int dimen37;

    public ViewPointUserItem(Context context) {
        super(context);
    }

    public ViewPointUserItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next bindDetail call; views that are already bound keep their current
     * type label state.
     */
    public void setShowNormalType(boolean showNormalType) {
        this.showNormalType = showNormalType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup assumes the inflated layout has that id; a missing nick_name, avatar or
        // honor_view id throws NullPointerException at the setOnClickListener calls, and other
        // missing ids fail later in bindDetail.
        nickNameView = (TextView) findViewById(R.id.nick_name);
        nickNameView.setOnClickListener(this);
        publishTimeView = (TextView) findViewById(R.id.publish_and_play_time);
        playTimeView = (TextView) findViewById(R.id.play_time);
        scoreView = (StarBar) findViewById(R.id.score);
        identificationView = (ImageView) findViewById(R.id.identification);
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        honorView = (RecyclerImageView) findViewById(R.id.honor_view);
        honorView.setOnClickListener(this);
        // Created once and reused for every avatar load of this item, across rebinds.
        transformation = new CircleCropTransformation();
        topView = (ImageView) findViewById(R.id.top);
        contentView = findViewById(R.id.content);
        typeView = (TextView) findViewById(R.id.type);
        // Sent under bundle_key_pass_through with both the personal-center and honor-detail
        // intents, with report_activity_layer stored as false.
        reportExtras = new Bundle();
        reportExtras.putBoolean("report_activity_layer", false);
        maxNameWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_420);
        maxNameWidthShort = getResources().getDimensionPixelSize(R.dimen.view_dimen_300);
        padding40 = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        padding50 = getResources().getDimensionPixelSize(R.dimen.main_padding_50);
        padding30 = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
        dimen37 = getResources().getDimensionPixelSize(R.dimen.view_dimen_37);
        honorColor = getResources().getColor(R.color.color_white_trans_40);
    }

    /**
     * Sets the visibility and content of each child again for the new entry, because a reused item
     * would otherwise keep the previous entry's state. A null entity sets detail to null and
     * returns without changing any view, which also stops clicks and stay reports. pos only
     * changes the top padding.
     */
    public void bindDetail(ViewpointDetail entity, int pos) {
        detail = entity;
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.getNickname())) {
                // Only a name of nine or more characters that also has an honor and a positive
                // getPlayDuration() gets the shorter cap. Any other non-empty name gets the wider
                // cap. An empty name keeps whatever max width was set before.
                if (detail.getNickname().length() >= 9 && detail.getHonor() != null && detail.getPlayDuration() > 0) {
                    nickNameView.setMaxWidth(maxNameWidthShort);

                } else {
                    nickNameView.setMaxWidth(maxNameWidth);
                }

            }
            nickNameView.setText(detail.getNickname());
            // Source types 1 and 12 add a played-time line whenever getPlayDuration() is nonzero,
            // negative values included. The publish text is formatted from getCreateTime() in every
            // branch.
            if (detail.getSourceType() == 1 || detail.getSourceType() == 12) {
                if (detail.getPlayDuration() == 0) {
                    publishTimeView.setText(getResources().getString(R.string.view_point_publish_time,
                            TextFormatter.formatTimeAgo(detail.getCreateTime())));
                    // Hiding play_time here matters because an earlier bind may have left it
                    // visible.
                    playTimeView.setVisibility(GONE);
                } else {
                    publishTimeView.setText(getResources().getString(R.string.view_point_publish_play_time,
                            TextFormatter.formatTimeAgo(detail.getCreateTime())));
                    playTimeView.setVisibility(VISIBLE);
                    // getPlayDuration() is taken as seconds and widened to long milliseconds before
                    // formatting, e.g. 90 becomes 90000.
                    playTimeView.setText(TextFormatter.formatResString(
                            R.string.view_point_played_time,
                            TextFormatter.formatMinutesOrHours(detail.getPlayDuration() * 1000L)
                    ));
                }
            } else {
                publishTimeView.setText(TextFormatter.formatTimeAgo(detail.getCreateTime()));
                playTimeView.setVisibility(GONE);
            }
            // A zero head image id skips the image request and shows the empty-person drawable
            // instead.
            if (detail.getHeadImg() != 0) {
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildImageUrl(detail.getUserId(), detail.getHeadImg(), 7));
                ImageLoader.getInstance().loadWithTransform(imageUrl, avatarView, transformation, R.drawable.icon_person_empty);
            } else {
                ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
            }
            // The star bar is shown only for scores in the range (0, 10]; for example, 0, a
            // negative value or 11 hide it.
            if (detail.getScore() > 0 && detail.getScore() <= 10) {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setScore(detail.getScore());
            } else {
                scoreView.setVisibility(View.GONE);
            }
            // honorName stays null when there is no honor, which hides the name below. An honor
            // with an empty name shows its icon but no name text.
            String honorName = null;
            int honorTextColor = 0;
            honorInfoModel = detail.getHonor();
            if (honorInfoModel != null) {
                honorView.setVisibility(VISIBLE);
                honorName = honorInfoModel.getName();
                ImageUrl imageUrl = ImageUrl.create(honorInfoModel.getSmallPicUrl());
                ImageLoader.getInstance().load(imageUrl, honorView, 0);
                honorTextColor = honorColor;
            } else {
                honorView.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(honorName)) {
                honorNameView.setVisibility(GONE);
            } else {
                honorNameView.setText(honorName);
                honorNameView.setTextColor(honorTextColor);
                honorNameView.setVisibility(VISIBLE);
            }
            // The identification badge depends on a non-empty getCertType(). isVip() only chooses
            // which drawable it shows.
            if (TextUtils.isEmpty(detail.getCertType())) {
                identificationView.setVisibility(View.GONE);
            } else {
                identificationView.setVisibility(View.VISIBLE);
                if (detail.isVip()) {
                    identificationView.setImageResource(R.drawable.cert_v);
                } else {
                    identificationView.setImageResource(R.drawable.cert);
                }
            }
            if (showNormalType || ViewPointTypeHelper.hasOfficialLabel(detail.getSourceType(), detail.getOwner())) {
                typeView.setVisibility(VISIBLE);

                // The text color comes from the source type alone; the label and start icon also
                // depend on the owner.
                typeView.setTextColor(ViewPointTypeHelper.getTypeColor(detail.getSourceType()));
                typeView.setText(ViewPointTypeHelper.getTypeLabel(detail.getSourceType(), detail.getOwner()));
                typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(ViewPointTypeHelper.getTypeIcon(detail.getSourceType(), detail.getOwner()), 0, 0, 0);
            } else {
                typeView.setVisibility(GONE);
            }

            // Expanded entries show the top view and set the content's top padding to 0. Collapsed
            // entries hide it and use padding40 above the first item (pos 0) and padding30 above
            // every other item. In all three cases the sides use padding40 and the bottom uses
            // padding30.
            if (detail.isExpanded()) {
                topView.setVisibility(VISIBLE);
                contentView.setPadding(padding40, 0, padding40, padding30);
            } else {
                topView.setVisibility(GONE);
                if (pos == 0) {
                    contentView.setPadding(padding40, padding40, padding40, padding30);
                } else {
                    contentView.setPadding(padding40, padding30, padding40, padding30);
                }
            }

        }

    }

    /**
     * The name and avatar both open the author's personal center, keyed by user id. The honor icon
     * or honor_area opens that honor's detail, but only when the bound entry had an honor. Taps
     * before any bind, or after binding null, do nothing.
     */
    @Override
    public void onClick(View v) {
        if (detail != null) {
            switch (v.getId()) {
                case R.id.nick_name:
                case R.id.avatar:
                    Intent personalIntent = new Intent(getContext(), PersonalCenterActivity.class);
                    personalIntent.putExtra("uuid", detail.getUserId());
                    personalIntent.putExtra("bundle_key_pass_through", reportExtras);
                    LaunchUtils.startActivity(getContext(), personalIntent);
                    break;
                case R.id.honor_view:
                case R.id.honor_area:
                    if (honorInfoModel != null) {
                        Intent honorIntent = new Intent(getContext(), HonorDetailActivity.class);
                        honorIntent.putExtra("honor_id", honorInfoModel.getHonorId());
                        honorIntent.putExtra("bundle_key_pass_through", reportExtras);
                        LaunchUtils.startActivity(getContext(), honorIntent);
                    }
                    break;
            }
        }

    }

    @Override
    protected boolean isReportEnabled() {
        return true;
    }

    /**
     * After the base report, this submits a comment record whose category is the viewpoint title
     * and whose origin is the inherited originModel; nothing is submitted when no entry is bound.
     */
    @Override
    protected void reportStay() {
        super.reportStay();
        if (detail != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.category = detail.getTitle();
            reportItem.origin = originModel;
            ViewCounterHandler.getInstance().submitComment(reportItem);
        }
    }
}
