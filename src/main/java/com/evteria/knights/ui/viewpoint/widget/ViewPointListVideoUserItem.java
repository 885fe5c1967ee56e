/*
 * Shows the author header of a viewpoint: the avatar, the nickname, the certification mark and
 * remark, the honor, a top marker, and either a score with play time or a video count, depending
 * on the source type. onFinishInflate looks up the views and creates the avatar crop and the
 * pass-through bundle that bindData and onClick use. bindData keeps the ViewpointDetail and its
 * honor in fields so later clicks can open the personal center or the honor detail. A null item
 * leaves every view as it was.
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
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointDetail;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class ViewPointListVideoUserItem extends BaseShadeFrameLayout implements View.OnClickListener {
    private RecyclerImageView avatarView;
    private TextView nameView;
    private RecyclerImageView honorIconView;
    private TextView honorNameView;
    private TextView remarkView;
    private ImageView identificationIcon;
    private View identificationArea;
    private View honorArea;
    private CircleCropTransformation avatarOptions;
    private ViewpointDetail userInfo;
    /**
     * The same bundle, marked "report_activity_layer" false, is attached to every screen this row
     * opens.
     */
    private Bundle passThroughBundle;
    private ImageView topIcon;
    private StarBar scoreBar;
    private TextView playCountView;
    private TextView playTimeView;
    /**
     * The honor from the last bind; onClick checks it before opening the honor detail.
     */
    private HonorInfoModel honorInfo;

    public ViewPointListVideoUserItem(Context context) {
        super(context);
    }

    public ViewPointListVideoUserItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(ViewpointDetail userInfo, int position) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            this.nameView.setText(userInfo.getNickname());
            // A head image id of 0 means no avatar URL is built, and only the placeholder is shown.
            if (userInfo.getHeadImg() != 0) {
                // The avatar URL is built from the user id and the head image id, then cropped to
                // a circle by avatarOptions.
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildImageUrl(userInfo.getUserId(), userInfo.getHeadImg(), 7));
                ImageLoader.getInstance().loadWithTransform(imageUrl, avatarView, avatarOptions, R.drawable.icon_person_empty);
            } else {
                ImageLoader.getInstance().setPlaceholder(this.avatarView, R.drawable.icon_person_empty);
            }
            // The certification area is shown only when getCertType is non-empty. The remark text
            // is updated only in that branch.
            if (TextUtils.isEmpty(userInfo.getCertType())) {
                identificationArea.setVisibility(GONE);
            } else {
                identificationArea.setVisibility(VISIBLE);
                if (userInfo.isVip()) {
                    identificationIcon.setImageResource(R.drawable.cert_v);
                } else {
                    identificationIcon.setImageResource(R.drawable.cert);
                }
                this.remarkView.setText(userInfo.getBadge());
            }
            // The honor is kept in a field so the honor-area click uses the same object that was
            // shown.
            this.honorInfo = userInfo.getHonor();
            if (this.honorInfo == null) {
                honorArea.setVisibility(GONE);
            } else {
                honorArea.setVisibility(VISIBLE);
                this.honorNameView.setText(this.honorInfo.getName());
                ImageUrl imageUrl = ImageUrl.create(this.honorInfo.getSmallPicUrl());
                ImageLoader.getInstance().load(imageUrl, honorIconView, 0);
            }
            // The top marker follows isExpanded on each bind.
            topIcon.setVisibility(userInfo.isExpanded() ? VISIBLE : GONE);
            // For source type 12 the video count is hidden and the score and play time are shown
            // instead. Every other type hides both and shows only the video count.
            if (userInfo.getSourceType() == 12) {
                playCountView.setVisibility(GONE);
                // The score bar is shown only for scores from 1 to 10. For example, 7 is shown,
                // while 0 or 11 hides the bar.
                if (userInfo.getScore() > 0 && userInfo.getScore() <= 10) {
                    scoreBar.setVisibility(VISIBLE);
                    scoreBar.setScore(userInfo.getScore());
                } else {
                    scoreBar.setVisibility(GONE);
                }
                if (userInfo.getPlayDuration() == 0) {
                    playTimeView.setVisibility(GONE);
                } else {
                    playTimeView.setVisibility(VISIBLE);
                    // The duration is multiplied by 1000L so the product is a long before
                    // formatting, for example 90 becomes 90000, and large values do not overflow
                    // int.
                    playTimeView.setText(getResources().getString(R.string.the_impression_after_playing, TextFormatter.formatMinutesOrHours(userInfo.getPlayDuration() * 1000L)));
                }
            } else {
                scoreBar.setVisibility(GONE);
                playTimeView.setVisibility(GONE);
                // The count is shown, formatted, only when it is positive. Zero or a negative
                // value hides it.
                if (userInfo.getVideoCount() > 0) {
                    playCountView.setVisibility(VISIBLE);
                    playCountView.setText(TextFormatter.formatCount(userInfo.getVideoCount()));
                } else {
                    playCountView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        // Only the avatar and the honor area are given this row as their click listener.
        avatarView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.name);
        identificationIcon = (ImageView) findViewById(R.id.identification);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        honorIconView = (RecyclerImageView) findViewById(R.id.honor_view);
        topIcon = (ImageView) findViewById(R.id.top);
        honorArea = findViewById(R.id.honor_area);
        honorArea.setOnClickListener(this);
        avatarOptions = new CircleCropTransformation();
        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
        remarkView = (TextView) findViewById(R.id.remark);
        identificationArea = findViewById(R.id.identiy_area);
        playCountView = (TextView) findViewById(R.id.play_count);
        playTimeView = (TextView) findViewById(R.id.play_time);
        scoreBar = (StarBar) findViewById(R.id.score);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.nick_name:
                if (userInfo != null) {
                    Intent newIntent = new Intent(getContext(), PersonalCenterActivity.class);
                    // The user id is passed as a long under "uuid", so the receiving screen has to
                    // read it as a long.
                    long uuid = userInfo.getUserId();
                    newIntent.putExtra("uuid", uuid);
                    newIntent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), newIntent);
                }
                break;
            case R.id.honor_area:
                if (this.honorInfo != null) {
                    Intent newIntent = new Intent(getContext(), HonorDetailActivity.class);
                    newIntent.putExtra("honor_id", this.honorInfo.getHonorId());
                    newIntent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), newIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getViewId() {
        // The item's title serves as the view id, and it is null before any bind.
        return userInfo != null ? userInfo.getTitle() : null;
    }
}
