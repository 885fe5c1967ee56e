/*
 * Shows one viewpoint video in a list row: the title, the cover image and the text, plus a play
 * icon over the cover when playback is not automatic. The row also hosts a VideoPlayerPlugin in
 * the video container, and player callbacks and host commands (VideoHost) are passed to a
 * ModuleVideoPresenter. onFinishInflate must run before bindData, because bindData uses the views,
 * sizes and crop options created there. A click on the text or on the player container opens
 * either a video detail screen or a comment list, depending on the source type. While attached to
 * a window, the row is registered on EventBus so it can pause and resume on network changes.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.image.CropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointVideo;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.RemainderCountTextView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPointListVideoItem extends LinearLayout implements VideoPlayerPlugin.PlayCallback, VideoHost,
        ModuleItemView, OnItemClickListener {
    private VideoPlayerPlugin videoPlayer;
    private ModuleVideoPresenter playController;
    private TextView titleView;
    private RoundImageView bannerView;
    private RemainderCountTextView contentView;
    private int fullWidth;
    private int videoHeight;
    private FrameLayout videoContainer;
    /**
     * The adapter position from the last bindData; it is used for click handling and for the
     * "L<position>" origin tag.
     */
    private int position;
    /**
     * True only while this row has paused its own player because of a network change, so it
     * resumes only what it paused itself.
     */
    private boolean autoResume;
    private ViewpointVideo viewPointItem;
    private ViewPointVideoInfo videoInfo;
    private ImageView playIcon;
    private CropTransformation imageOptions;
    /**
     * One bundle is created in onFinishInflate and reused for every launch from this row.
     */
    private Bundle passThroughBundle;
    private String commentId;

    public ViewPointListVideoItem(@NonNull Context context) {
        super(context);
    }

    public ViewPointListVideoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(ViewpointVideo data, int position) {
        // Clearing autoResume first keeps a pause made for an earlier item from resuming the
        // player after the row is rebound. When data is null, viewPointItem and videoInfo become
        // null, so playVideo and onItemClick do nothing, but the views keep their previous
        // content.
        this.autoResume = false;
        this.position = position;
        this.viewPointItem = data;
        this.videoInfo = null;
        if (data != null) {
            this.videoInfo = data.getVideo();
            // The icon is hidden when always-play is set, or when getPlayVideo is 0 and Wi-Fi is
            // connected. For example, with always-play off, getPlayVideo 0 and no Wi-Fi, the icon
            // is shown.
            if (!AppSettings.getInstance().isPlayVideoAlways() && (AppSettings.getInstance().getPlayVideo() != 0 || !AppUtils.isWifiConnected(getContext()))) {
                this.playIcon.setVisibility(View.VISIBLE);
            } else {
                this.playIcon.setVisibility(View.GONE);
            }
            // The title, cover and text change only when the item carries a video.
            if (this.videoInfo != null) {
                this.commentId = data.getViewpointId();
                this.videoInfo = data.getVideo();
                titleView.setText(data.getVideoTitle());
                // The cover URL is requested at fullWidth and cropped to fullWidth by videoHeight
                // through imageOptions, with a dark placeholder.
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(VideoImageUrls.buildImageUrl(videoInfo.getCoverUrl(), fullWidth)),
                        bannerView, this.imageOptions, R.drawable.pic_corner_empty_dark);
                // The total count is set before the visibility and text are chosen, so the counter
                // is current when the text is shown.
                this.contentView.setTotalCount(data.getWordCount());
                if (TextUtils.isEmpty(data.getContent())) {
                    this.contentView.setVisibility(View.GONE);
                } else {
                    this.contentView.setVisibility(View.VISIBLE);
                    this.contentView.setText(data.getContent());
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.title);
        this.videoContainer = (FrameLayout) findViewById(R.id.video_container);
        this.bannerView = (RoundImageView) findViewById(R.id.banner);
        this.bannerView.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_8));
        this.contentView = (RemainderCountTextView) findViewById(R.id.content);
        this.contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPointListVideoItem.this.onItemClick(view, position);
            }
        });
        // The player is created in code and added to the container before the play icon, so the
        // icon, added later to the FrameLayout, is drawn on top of it.
        this.videoPlayer = new VideoPlayerPlugin(getContext());
        this.videoPlayer.setOnVideoPlayCallBack(this);
        videoPlayer.setTransMode(0);
        this.videoPlayer.setCornerRadii(15, getResources().getDimensionPixelSize(R.dimen.main_padding_8));
        this.videoContainer.addView(this.videoPlayer);
        this.videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.videoPlayer.setLayoutParams(videoParams);
        // The presenter gets this row as its VideoHost and then the player, and it drives playback
        // from then on.
        this.playController = new ModuleVideoPresenter(getContext(), this);
        this.playController.setPlayer(this.videoPlayer);

        // These two sizes are also used for the cover crop and as the value of getViewSize.
        this.fullWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);
        this.videoHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_561);

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.video_play_btn);
        playIcon.setVisibility(View.GONE);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playParams.gravity = Gravity.CENTER;
        this.videoContainer.addView(playIcon, playParams);

        imageOptions = new CropTransformation();
        imageOptions.setWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_1000));
        imageOptions.setHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_561));

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    @Override
    public void onVideoPrepared() {
        // Playback resumes through the presenter as soon as the player reports it is prepared.
        this.playController.resume();
    }

    @Override
    public void onVideoCompleted() {
        this.playController.reset();

    }

    @Override
    public void onContainerClick() {
        // A tap on the player container goes through the same navigation as a tap on the text.
        this.onItemClick(this, this.position);

    }

    @Override
    public void onBufferUpdate(int progress) {
        this.playController.onPlayProgress(progress);

    }

    @Override
    public void onVideoSeekComplete() {
    }

    @Override
    public int getViewSize() {
        // The size reported to the host is the video height, not the row height.
        return videoHeight;
    }

    @Override
    public void playVideo(boolean visibility) {
        // With no bound video there is nothing to play, so the call does nothing.
        if (videoInfo != null) {
            this.playController.playViewPointVideo(visibility, videoInfo);
        }
    }

    @Override
    public void stopVideo() {
        this.playController.pause();
    }

    @Override
    public void releaseVideo() {
        this.playController.suspend();
    }

    @Override
    public void enterFullscreen() {
        this.playController.autoPlay();
    }

    @Override
    public void exitFullscreen() {
        this.playController.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is paused before unregistering, so a detached row does not keep playing. This
        // registration is paired with the one in onAttachedToWindow.
        stopVideo();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setBannerVisibility(int visibility) {
        this.bannerView.setVisibility(visibility);

    }

    @Override
    public void resetVideo() {
        // Resetting replays the bound video, with visibility passed as true.
        this.playVideo(true);

    }

    @Override
    public OriginModel getOriginModel() {
        // The activity's origin model is cloned and tagged with this row's position, for example
        // position 3 gives "L3". The result is null when the context is not a BaseActivity.
        return getContext() instanceof BaseActivity ? OriginModelUtils.cloneWithFields(((BaseActivity) getContext()).getOriginModel(false), "L" + position, null) : null;
    }

    @Override
    public int getVideoType() {
        return 2;
    }

    @Override
    public String getVideoId() {
        return videoInfo == null ? null : videoInfo.getVideoId();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (viewPointItem != null) {
            // Source type 3 opens VideoDetailActivity with the comment id and the current playback
            // position. Any other type opens the comment list using the item's title and game id.
            if (viewPointItem.getSourceType() == 3) {
                Intent newIntent = new Intent(getContext(), VideoDetailActivity.class);
                newIntent.putExtra("bundle_key_pass_through", passThroughBundle);
                newIntent.putExtra("comment_id", commentId);
                // The position is passed as a string by concatenation, so 12345 ms becomes
                // "12345".
                newIntent.putExtra("seek", videoPlayer.getCurrentPosition() + "");
                LaunchUtils.startActivity(getContext(), newIntent);
            } else {
                CommentDetailListActivity.startCommentList(getContext(), viewPointItem.getSourceType(),
                        viewPointItem.getTitle(), null, passThroughBundle, viewPointItem.getGameId());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    // Pauses playback on network type 1 unless always-play is set; resumes on type 2 if paused here
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        // The network type is read from DownloadHelper, not from the event object.
        switch (DownloadHelper.getNetworkType()) {
            case 1:
                if (videoPlayer.isPlaying() && AppSettings.getInstance().getPlayVideo() != 2) {
                    // The flag records that this row caused the pause, so case 2 can resume it. It
                    // is cleared at 276 whether or not a resume happened.
                    this.autoResume = true;
                    videoPlayer.pause();
                }
                break;
            case 2:
                if (!videoPlayer.isPlaying() && this.autoResume) {
                    videoPlayer.resume();
                }
                this.autoResume = false;
                break;
            // Other network types leave both the player and the flag unchanged.
            default:
        }
    }
}
