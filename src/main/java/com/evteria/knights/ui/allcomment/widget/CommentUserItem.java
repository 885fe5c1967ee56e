/*
 * Renders the author header of one comment: name, avatar, publish time, play time, score stars,
 * certification badge and honor badge. onFinishInflate looks up the child views, so the layout
 * must be inflated from XML with these ids before bind is called. bind keeps the comment and its
 * user in fields, and onClick uses them to open the author's personal page or the honor detail
 * page.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.allcomment.item.UserItem;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class CommentUserItem extends LinearLayout implements View.OnClickListener {
    private TextView nickName;
    private TextView publishTime;
    private TextView playTime;
    private StarBar scoreBar;
    private ImageView identificationIcon;
    private RecyclerImageView avatar;

    private TextView honorName;
    private RecyclerImageView honorIcon;
    private View honorArea;

    private UserItem comment;
    private User user;

    /**
     * bind chooses between these two nickname width limits, which are read in onFinishInflate.
     */
    private int maxWidthSmall;
    private int maxWidthLarge;

    /**
     * One circle-crop transformation is reused for every avatar load.
     */
    private CircleCropTransformation displayOptions;

    public CommentUserItem(Context context) {
        super(context);
    }

    public CommentUserItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nickName = (TextView) findViewById(R.id.nick_name);
        nickName.setOnClickListener(this);
        publishTime = (TextView) findViewById(R.id.publish_time);
        playTime = (TextView) findViewById(R.id.play_time);
        scoreBar = (StarBar) findViewById(R.id.score);
        // A disabled star bar only shows the score and cannot be changed by touch.
        scoreBar.setEnabled(false);
        identificationIcon = (ImageView) findViewById(R.id.identification);
        avatar = (RecyclerImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        honorName = (TextView) findViewById(R.id.honor_name);
        honorIcon = (RecyclerImageView) findViewById(R.id.honor_view);
        honorArea = findViewById(R.id.honor_area);
        honorArea.setOnClickListener(this);
        displayOptions = new CircleCropTransformation();

        maxWidthSmall = getResources().getDimensionPixelSize(R.dimen.view_dimen_300);
        maxWidthLarge = getResources().getDimensionPixelSize(R.dimen.view_dimen_420);
    }

    public void bind(UserItem comment, int position) {
        this.comment = comment;
        // The comment is stored before the null check, so a null comment makes onClick ignore
        // clicks while the views keep their earlier content.
        if (comment == null) {
            return;
        }
        nickName.setText(comment.getUserName());
        // A play duration of zero hides the play-time line.
        if (comment.getPlayDuration() == 0) {
            playTime.setVisibility(GONE);
        } else {
            playTime.setVisibility(VISIBLE);
            playTime.setText(getResources().getString(R.string.the_impression_after_playing,
                    TextFormatter.formatMinutesOrHours(comment.getPlayDuration() * 1000L)));
        }
        String timeText = TextFormatter.formatRelativeTime(comment.getCreateTime());
        if (comment.getReplyCount() > 0) {
            // The reply suffix is added only when the reply count is positive.
            timeText = timeText + getResources().getString(R.string.comments_have_reply);
        }
        publishTime.setText(timeText);
        // An avatar of 0 shows the empty-person placeholder instead of loading an avatar.
        if (comment.getAvatar() != 0) {
            String url = ImageUrlBuilder.buildImageUrl(comment.getUserId(), comment.getAvatar(), 7);
            ImageUrl imageUrl = ImageUrl.create(url);
            ImageLoader.getInstance().loadWithTransform(imageUrl, avatar, displayOptions, R.drawable.icon_person_empty);
        } else {
            ImageLoader.getInstance().setPlaceholder(avatar, R.drawable.icon_person_empty);
        }

        // Only scores above 0 and up to 10 show the bar, so 0 or 11 hides it.
        if (comment.getScore() > 0 && comment.getScore() <= 10) {
            scoreBar.setVisibility(VISIBLE);
            scoreBar.setScore(comment.getScore());
        } else {
            scoreBar.setVisibility(GONE);
        }

        user = comment.getUser();
        // Without a user, the certification and honor views are hidden, and the nickname width
        // limit is not changed.
        if (user == null) {
            identificationIcon.setVisibility(GONE);
            honorName.setVisibility(GONE);
            honorIcon.setVisibility(GONE);
            honorArea.setVisibility(GONE);
        } else {
            // A null or empty certification hides the icon; otherwise isVCertified picks which of
            // the two badge drawables is shown.
            if (TextUtils.isEmpty(user.getCertification())) {
                identificationIcon.setVisibility(GONE);
            } else {
                identificationIcon.setVisibility(VISIBLE);
                if (user.isVCertified()) {
                    identificationIcon.setImageResource(R.drawable.cert_v);
                } else {
                    identificationIcon.setImageResource(R.drawable.cert);
                }
            }
            if (user.getHonor() == null) {
                // Only the area is hidden here; the honor name and icon keep whatever visibility
                // they had before.
                honorArea.setVisibility(GONE);
            } else {
                honorArea.setVisibility(VISIBLE);
                honorName.setVisibility(VISIBLE);
                honorIcon.setVisibility(VISIBLE);
                honorName.setText(user.getHonor().getName());
                ImageUrl imageUrl = ImageUrl.create(user.getHonor().getSmallPicUrl());
                ImageLoader.getInstance().load(imageUrl, honorIcon, 0);
            }
            if (!TextUtils.isEmpty(comment.getUserName())) {
                // The small limit is used only when all three hold: the name has 9 or more
                // characters, an honor exists, and the play duration is positive. For example, a
                // 10-character name with an honor and a duration of 30 gets maxWidthSmall.
                if (comment.getUserName().length() < 9 || user.getHonor() == null || comment.getPlayDuration() <= 0) {
                    nickName.setMaxWidth(maxWidthLarge);
                } else {
                    nickName.setMaxWidth(maxWidthSmall);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (comment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.nick_name:
            case R.id.avatar:
                Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                // The personal page receives the user id as "uuid" and a pass-through bundle with
                // report_activity_layer set to false.
                intent.putExtra("uuid", comment.getUserId());

                Bundle bundle = new Bundle();
                bundle.putBoolean("report_activity_layer", false);
                intent.putExtra("bundle_key_pass_through", bundle);

                LaunchUtils.startActivity(getContext(), intent);
                break;

            case R.id.honor_area:
                // bind hides the honor area when either is missing; this check also guards a click
                // that arrives in that state.
                if (user == null || user.getHonor() == null) {
                    return;
                }
                Intent honorDetailActivityIntent = new Intent(getContext(), HonorDetailActivity.class);
                honorDetailActivityIntent.putExtra("honor_id", user.getHonor().getHonorId());
                LaunchUtils.startActivity(getContext(), honorDetailActivityIntent);
                break;
        }
    }
}
