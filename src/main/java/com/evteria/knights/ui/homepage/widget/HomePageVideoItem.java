/*
 * Renders a home page video card and plays its video inline. onFinishInflate caches the child
 * views and builds a VideoPlayerPlugin inside videoContainer, driven through a
 * ModuleVideoPresenter. bindData fills the cover, counts, title and optional author row from a
 * VideoItem. The list controls playback through the VideoHost methods and the player reports back
 * through the PlayCallback methods; both sides touch the loading spinner and play button, whose
 * visibility also follows the autoplay setting. While attached, the view listens on EventBus for
 * network changes to pause and resume playback, and clicks open a detail screen with a report
 * bundle.
 */
package com.evteria.knights.ui.homepage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.homepage.feed.VideoItem;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页视频item控件
 */
public class HomePageVideoItem extends BaseLinearLayout implements VideoPlayerPlugin.PlayCallback,
        VideoHost, ModuleItemView, OnItemClickListener {

    private VideoItem viewpointItem;
    private RoundImageView bannerImage;
    private TextView playCountView;
    private TextView msgCountView;
    private TextView durationView;
    private TextView titleView;
    private RecyclerImageView avatarImage;
    private TextView nickNameView;
    private View userAreaView;
    private VideoPlayerPlugin videoPlayer;
    private ModuleVideoPresenter videoController;
    private CircleCropTransformation avatarOptions;
    private FrameLayout videoContainer;
    private int bannerMaxWidth;
    private int avatarSize;
    private ObjectAnimator loadingAnimator;
    private View loadingView;
    private ImageView playButton;
    /**
     * Pixel height of the player area, used for the player's layout params and returned by
     * getViewSize.
     */
    private int viewHeight;
    //是否播放过
    private boolean wasPlaying;
    private String bannerUrl;
    private int position;
    private View bottomView;
    private View maskView;
    private TextView editRecommendView;

    /**
     * Children are looked up in onFinishInflate, so this view must be inflated from XML before
     * bindData or any VideoHost call.
     */
    public HomePageVideoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(VideoItem viewpointItem, int position) {
        this.viewpointItem = viewpointItem;
        this.position = position;
        // Cleared on every bind so that a network-change resume cannot carry over from the item
        // this view showed before.
        wasPlaying = false;
        // On a null or empty item the views keep what the previous bind set.
        if (viewpointItem == null || viewpointItem.isEmpty()) {
            return;
        }

        if(TextUtils.isEmpty(viewpointItem.getText())) {
            editRecommendView.setVisibility(GONE);
        } else {
            editRecommendView.setVisibility(VISIBLE);
            editRecommendView.setText(viewpointItem.getText());
        }

        // The banner and bottom bar are shown again because setBannerVisibility may have hidden
        // them while an earlier item was playing.
        bannerImage.setVisibility(VISIBLE);
        bottomView.setVisibility(VISIBLE);
        // Set before bindVideo, which prefers this URL over the video's own cover.
        bannerUrl = viewpointItem.getBannerUrl();
        ViewpointInfo viewpoint = viewpointItem.getViewpointInfo();
        msgCountView.setText(TextFormatter.formatCount(viewpoint.getReplyCnt()));
        if (viewpoint.getDataType() == 3) {
            bindVideo(viewpoint.getVideoInfo());
        } else if (viewpoint.getDataType() == 12 || viewpoint.getDataType() == 13) {

            MixedContent mixedContent = viewpoint.getMixedContent();
            if (mixedContent != null && !AppUtils.isListEmpty(mixedContent.getRows())) {
                // Each content item of type 3 is passed to bindVideo and overwrites the same
                // views, so the last one in row order decides the cover, counts and mask.
                for (Horizontal horizontal : mixedContent.getRows()) {
                    if (!AppUtils.isListEmpty(horizontal.getItems())) {
                        for (ContentRow item : horizontal.getItems()) {
                            if (item.getContentType() == 3) {
                                bindVideo(item.getVideoInfo());
                            }
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(viewpointItem.getRecommendWords())) {
            titleView.setText(viewpoint.getTitle());
        } else {
            titleView.setText(viewpointItem.getRecommendWords());
        }

        // Only a size of 2 shows the author row. With no user, the row stays visible but keeps the
        // previous avatar and nickname.
        if (viewpointItem.getSize() == 2) {
            userAreaView.setVisibility(VISIBLE);
            User user = viewpoint.getUser();
            if (user != null) {
                ImageUrl loadImageUrl = ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUid(), user.getAvatar(), avatarSize));
                ImageLoader.getInstance().loadWithTransform(loadImageUrl, avatarImage, avatarOptions, R.drawable.icon_person_empty);
                nickNameView.setText(user.getNickname());
            }
        } else {
            userAreaView.setVisibility(GONE);
        }

        // With autoplay on, setPlayBtnVisibility keeps the button hidden. With autoplay off, the
        // spinner is stopped and hidden as well.
        setPlayBtnVisibility(VISIBLE);
        if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
            setLoadingView(GONE);
        }
    }


    private void bindVideo(ViewPointVideoInfo videoInfo) {
        if (videoInfo != null) {
            ImageUrl loadImageUrl = TextUtils.isEmpty(bannerUrl) ? ImageUrl.create(VideoImageUrls.buildImageUrl(videoInfo.getCoverUrl(), bannerMaxWidth))
                    : ImageUrl.create(VideoImageUrls.buildImageUrl(bannerUrl, bannerMaxWidth));
            ImageLoader.getInstance().load(loadImageUrl, bannerImage, R.drawable.pic_corner_empty_dark);

            playCountView.setText(TextFormatter.formatCount(videoInfo.getPlayCount()));
            durationView.setText(TextFormatter.formatClockFull(videoInfo.getDuration(), true, false));

            // A portrait video hides the mask and any other shape shows it: 720 by 1280 hides it,
            // while 1280 by 720 or 720 by 720 shows it.
            if (videoInfo.getWidth() < videoInfo.getHeight()) {
                maskView.setVisibility(GONE);
            } else {
                maskView.setVisibility(VISIBLE);
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RoundImageView) findViewById(R.id.banner);
        bannerImage.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        editRecommendView = (TextView) findViewById(R.id.edit_recommend);
        playButton = (ImageView) findViewById(R.id.home_page_play_btn);
        playCountView = (TextView) findViewById(R.id.play_count);
        msgCountView = (TextView) findViewById(R.id.msg_count);
        durationView = (TextView) findViewById(R.id.video_duration);
        titleView = (TextView) findViewById(R.id.title);
        avatarImage = (RecyclerImageView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        userAreaView = findViewById(R.id.user_area);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        bottomView = findViewById(R.id.bottom);
        maskView = findViewById(R.id.mask);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_564);

        // The player is built once per view and reused across binds, and its callbacks come back
        // to this view.
        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        videoPlayer.setCornerRadii(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
        // Index 0 puts the player first among the container's children, so views from the layout
        // draw on top of it.
        videoContainer.addView(videoPlayer, 0, containerLP);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);

        // The presenter gets this view as host and the player to control; every play, pause and
        // release below goes through it.
        videoController = new ModuleVideoPresenter(getContext(), this);
        videoController.setPlayer(videoPlayer);
        loadingView = (ImageView) findViewById(R.id.loading);
        // Rotates from 0 to 719 degrees every 1600 ms at constant speed, repeating until
        // setLoadingView cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 719);
        loadingAnimator.setDuration(1600);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());

        avatarOptions = new CircleCropTransformation();
        bannerMaxWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_40);
    }


    /**
     * With autoplay on, the button is always GONE whatever is asked; otherwise the given
     * visibility is applied.
     */
    public void setPlayBtnVisibility(int visibility) {
        if (AppSettings.getInstance().shouldAutoPlayVideo()) {
            playButton.setVisibility(GONE);
        } else {
            playButton.setVisibility(visibility);
        }
    }


    /**
     * Starts the animator only when it is not already running, and cancels it for any other
     * visibility, GONE or INVISIBLE, so the spinner never rotates while hidden.
     */
    private void setLoadingView(int visibility) {
        if (visibility == VISIBLE) {
            if (loadingAnimator != null && !loadingAnimator.isRunning()) {
                loadingAnimator.start();
            }
        } else if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }
        loadingView.setVisibility(visibility);
    }

    @Override
    public int getVideoType() {
        return 2;
    }

    @Override
    public String getVideoId() {
        // Null until an item with viewpoint info is bound.
        if (viewpointItem != null && viewpointItem.getViewpointInfo() != null) {
            return viewpointItem.getViewpointInfo().getViewpointId();
        }
        return null;
    }

    /**
     * 网络连接事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        // Network type 1 pauses a playing video unless getPlayVideo() is 2, and records that the
        // pause came from here. Type 2 resumes only a video paused that way, then clears the flag
        // either way. Any other type changes nothing.
        int netType = DownloadHelper.getNetworkType();
        switch (netType) {
            case 1:
                if (videoPlayer.isPlaying()) {
                    if (AppSettings.getInstance().getPlayVideo() != 2) {
                        wasPlaying = true;
                        videoPlayer.pause();
                    }
                }
                break;
            case 2:
                if (!videoPlayer.isPlaying() && wasPlaying) {
                    videoPlayer.resume();
                }
                wasPlaying = false;
                break;
        }
    }

    @Override
    public void onVideoPrepared() {
        // Once the video is prepared, the play button and spinner are hidden whatever the autoplay
        // setting.
        videoController.resume();
        setPlayBtnVisibility(GONE);
        setLoadingView(GONE);
    }

    @Override
    public void onVideoCompleted() {
        // The presenter is reset only while an item is bound.
        if (viewpointItem != null) {
            videoController.reset();
        }
    }

    /*** report start ***/

    private Bundle getBundle() {
        // Returns null when nothing is bound. The origin is the topic when topicId is non-zero,
        // else the module; position 4 gives "L4" as both the report position and the origin page.
        Bundle bundle = null;
        if (viewpointItem != null) {
            bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            if (viewpointItem.getTopicId() != 0) {
                childOriginModel.origin = "topic";
                childOriginModel.originDetail = "" + viewpointItem.getTopicId();
            } else {
                childOriginModel.origin = "video_module";
                childOriginModel.originDetail = "" + viewpointItem.getModuleId();
            }
            childOriginModel.page = "L" + position;

            bundle.putString("report_position", "L" + position);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
        }
        return bundle;
    }


    @Override
    public OriginModel getOriginModel() {
        return null;
    }
    /*** report end ***/

    @Override
    public void onContainerClick() {
        // A click on the video container opens the same screen as a click on the card.
        onItemClick(this, position);
    }

    @Override
    public void onBufferUpdate(int bufferPos) {
        // Only while an item is bound, each buffer update hides the spinner and passes the
        // position on to the presenter.
        if (viewpointItem != null) {
            setLoadingView(GONE);
            videoController.onPlayProgress(bufferPos);
        }
    }

    @Override
    public void onVideoSeekComplete() {

    }

    @Override
    public int getViewSize() {
        return viewHeight;
    }

    @Override
    public void playVideo(boolean isUserClick) {
        // Does nothing on a null or empty item. It passes the viewpoint's own video info, not the
        // mixed-content rows, and shows the spinner until onBufferUpdate or onVideoPrepared hides
        // it.
        if (viewpointItem == null || viewpointItem.isEmpty()) {
            return;
        }
        ViewPointVideoInfo videoInfo = viewpointItem.getViewpointInfo().getVideoInfo();
        videoController.playViewPointVideo(isUserClick, videoInfo);
        setLoadingView(VISIBLE);
    }

    @Override
    public void stopVideo() {
        // This and the next three VideoHost calls each forward to a single presenter method;
        // fullscreen entry and exit map to autoPlay and release.
        videoController.pause();
    }

    @Override
    public void releaseVideo() {
        videoController.suspend();
    }

    @Override
    public void enterFullscreen() {
        videoController.autoPlay();
    }

    @Override
    public void exitFullscreen() {
        videoController.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing, unregistering and stopping the spinner here pairs with the register in
        // onAttachedToWindow, so network events arrive only while attached and no animation runs
        // off screen.
        super.onDetachedFromWindow();
        stopVideo();
        EventBus.getDefault().unregister(this);
        setLoadingView(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void setBannerVisibility(int visibility) {
        // Showing restores the editor text only when the bound item has some; hiding also stops
        // the spinner and hides the editor text. The play button, bottom bar, banner and mask
        // follow the given value, with the button still under the autoplay rule.
        if (visibility == VISIBLE ) {
            if( viewpointItem != null && !TextUtils.isEmpty(viewpointItem.getText())) {
                //如果编辑推荐文本不为空 则显示编辑推荐文本
                editRecommendView.setVisibility(visibility);
            }
        } else {
            setLoadingView(GONE);
            editRecommendView.setVisibility(visibility);
        }
        setPlayBtnVisibility(visibility);
        bottomView.setVisibility(visibility);
        bannerImage.setVisibility(visibility);
        maskView.setVisibility(visibility);
    }

    @Override
    public void resetVideo() {
        // Replays the bound video as if the user had tapped it.
        playVideo(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The parameters are ignored and the target depends on the bound viewpoint. Data type 3
        // opens VideoDetailActivity with the viewpoint id; any other type opens the comment list
        // with type, id and game id. Both carry getBundle(), and nothing opens before a bind with
        // viewpoint info.
        if (viewpointItem != null && viewpointItem.getViewpointInfo() != null) {
            if (viewpointItem.getViewpointInfo().getDataType() == 3) {
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("comment_id", viewpointItem.getViewpointInfo().getViewpointId());
                intent.putExtra("bundle_key_pass_through", getBundle());
                LaunchUtils.startActivity(getContext(), intent);
            } else {
                CommentDetailListActivity.startCommentList(getContext(), viewpointItem.getViewpointInfo()
                        .getDataType(), viewpointItem.getViewpointInfo().getViewpointId(), null, getBundle(), viewpointItem.getViewpointInfo().getGameId());
            }
        }
    }
}
