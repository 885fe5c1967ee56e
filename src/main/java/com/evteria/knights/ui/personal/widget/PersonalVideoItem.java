/*
 * Shows one video viewpoint as a card with a cover, title, duration, and like, reply and play
 * counts. onFinishInflate looks up the child views, wires the like and reply taps, and computes
 * the cover width, corner transformation, paddings and icon bounds that bindData later reads.
 * Likes are sent through LikeHelper, but the like label only changes when a matching LikeInfo
 * arrives on the default EventBus, which the card listens to while attached. Reply taps and long
 * presses both open the video detail screen with the viewpoint id.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.model.ViewpointModel;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频信息
 */
public class PersonalVideoItem extends FrameLayout implements OnItemLongClickListener {
    private RecyclerImageView banner;
    private TextView duration;
    private TextView videoName;
    private TextView playCount;
    private TextView likeCount;
    private TextView replyCount;
    private TextView topicView;

    /**
     * Replaced on every bindData call and read by the click handlers, the long press and the event
     * handler.
     */
    private ViewpointModel videoInfo;
    private LikeHelper likeSender;

    /**
     * Pixel width passed to VideoImageUrls when building the cover address; read once from
     * resources.
     */
    private int coverWidth;
    private RoundedCornersTransformation displayOptions;
    /**
     * Attached to the login and detail intents under the pass-through key, holding
     * report_activity_layer set to false.
     */
    private Bundle passThroughBundle;

    /**
     * Paddings for the three count labels. Long titles use the top and bottom pair, and short
     * titles use the large and small pair.
     */
    private int topPadding;
    private int smallPadding;
    private int bottomPadding;
    private int largePadding;

    public PersonalVideoItem(Context context) {
        super(context);
    }

    public PersonalVideoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置绑定的数据
     *
     * @param videoModel
     */
    public void bindData(ViewpointModel videoModel, int position) {
        // A null model clears the cached model but leaves the views as they were; position is not
        // used.
        this.videoInfo = videoModel;
        if (this.videoInfo != null) {
            // With an empty summary, font size, line count and paddings keep whatever an earlier
            // binding set.
            if (!TextUtils.isEmpty(videoModel.getSummary())) {
                // The threshold counts characters. A 14-character title gets the smaller font, two
                // lines and the top/bottom paddings, while a 13-character one stays on one line
                // with the large/small paddings.
                if (videoModel.getSummary().length() >= 14) {
                    //标题较长时缩小字号并显示两行
                    videoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
                    videoName.setMaxLines(2);
                    playCount.setPadding(0, topPadding, 0, bottomPadding);
                    likeCount.setPadding(0, topPadding, 0, bottomPadding);
                    replyCount.setPadding(0, topPadding, 0, bottomPadding);
                } else {
                    videoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_46));
                    videoName.setMaxLines(1);
                    playCount.setPadding(0, largePadding, 0, smallPadding);
                    likeCount.setPadding(0, largePadding, 0, smallPadding);
                    replyCount.setPadding(0, largePadding, 0, smallPadding);
                }
            }
            videoName.setText(videoModel.getSummary());
            // The cover address is built from getVideoUrl and the cover width, then drawn with the
            // rounded-corner transformation and a placeholder drawable.
            ImageUrl imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(videoInfo.getVideoUrl(), coverWidth));
            ImageLoader.getInstance().loadWithTransform(imageUrl, banner, displayOptions, R.drawable.pic_empty_dark);

            topicView.setText(videoModel.getThumbnail());
            // 小于1000的时长按秒换算为毫秒
            int videoDuration = videoModel.getVideoHeight() < 1000 ? videoModel.getVideoHeight() * 1000 : videoModel.getVideoHeight();
            // The value from getVideoHeight serves as the duration. For example, 95 becomes 95000
            // before formatting, while 125000 is passed unchanged.
            duration.setText(TextFormatter.formatClock(videoDuration));

            // When getLikeCount() is 0, the button is always unlocked and shows the like title,
            // whatever getLikeInfo() holds.
            if (videoModel.getLikeCount() == 0) {
                likeCount.setText(R.string.title_like);
                likeCount.setSelected(false);
                likeCount.setEnabled(true);
            } else {
                // With a nonzero count, any non-null like info marks the like as made and disables
                // the label; its type is not checked.
                if (videoModel.getLikeInfo() != null) {
                    likeCount.setSelected(true);
                    likeCount.setEnabled(false);
                } else {
                    likeCount.setSelected(false);
                    likeCount.setEnabled(true);
                }
                likeCount.setText(TextFormatter.formatCount(videoModel.getLikeCount()));
            }
            if (videoModel.getReplyCount() == 0) {
                replyCount.setText(R.string.title_reply);
            } else {
                replyCount.setText(TextFormatter.formatCount(videoModel.getReplyCount()));
            }
            // The value from getVideoWidth serves as the play count; zero hides the label instead
            // of showing 0.
            if (videoModel.getVideoWidth() == 0) {
                playCount.setVisibility(GONE);
            } else {
                playCount.setVisibility(VISIBLE);
                playCount.setText(videoModel.getVideoWidth() + "");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo info) {
        // Matching uses getViewpointId(), the same id sent as the LikeInfo data id from the like
        // click below. The label is reformatted from getLikeCount(), which setLikeInfo raises by one.
        if (info != null && videoInfo != null && TextUtils.equals(info.getDataId(), videoInfo.getViewpointId())) {
            videoInfo.setLikeInfo(info);
            // Disabling the label as well as selecting it stops further taps from reaching the
            // click handler.
            likeCount.setSelected(true);
            likeCount.setEnabled(false);
            likeCount.setText(TextFormatter.formatCount(videoInfo.getLikeCount()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Events arrive only between attach and detach, so a card that is not attached ignores
        // likes.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run here because this class inflates nothing itself; the children exist only
        // once inflation of its layout is done.
        banner = (RecyclerImageView) findViewById(R.id.banner);
        duration = (TextView) findViewById(R.id.duration);
        videoName = (TextView) findViewById(R.id.video_name);
        playCount = (TextView) findViewById(R.id.play_count);
        likeCount = (TextView) findViewById(R.id.like_count);
        likeCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeCount.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                } else if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                } else if (videoInfo != null) {
                    // The label is not selected in this branch, so the like type sent is 1. The
                    // data type comes from the model, and the label waits for the matching event
                    // before changing.
                    likeSender.like(new LikeInfo(videoInfo.getViewpointId(), videoInfo.getType(),
                            likeCount.isSelected() ? 2 : 1));
                }
            }
        });
        replyCount = (TextView) findViewById(R.id.reply_count);
        replyCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo != null) {
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    intent.putExtra("comment_id", videoInfo.getViewpointId());
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });

        topicView = (TextView) findViewById(R.id.topic_view);

        // Resolved once here, so bindData can reuse them without reading resources on each bind.
        coverWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_300);
        displayOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_9), 15);

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);

        likeSender = new LikeHelper();

        // setCompoundDrawables draws each icon with the bounds it already has, so each icon is
        // sized before it is attached.
        Drawable likeIcon = getResources().getDrawable(R.drawable.like_dark);
        likeIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.main_padding_34), getResources().getDimensionPixelSize(R.dimen.main_padding_30));
        likeCount.setCompoundDrawables(likeIcon, null, null, null);
        Drawable replyIcon = getResources().getDrawable(R.drawable.reply_dark);
        replyIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.main_padding_32), getResources().getDimensionPixelSize(R.dimen.main_padding_34));
        replyCount.setCompoundDrawables(replyIcon, null, null, null);
        Drawable playIcon = getResources().getDrawable(R.drawable.play_count);
        playIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.main_padding_34), getResources().getDimensionPixelSize(R.dimen.main_padding_34));
        playCount.setCompoundDrawables(playIcon, null, null, null);

        bottomPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_10);
        topPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_15);
        smallPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_24);
        largePadding = getResources().getDimensionPixelSize(R.dimen.main_padding_35);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (videoInfo != null) {
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("bundle_key_pass_through", passThroughBundle);
            intent.putExtra("comment_id", videoInfo.getViewpointId());
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
