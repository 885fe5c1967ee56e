/*
 * Shows a game banner with an inline video player over it, and opens the game's detail page when
 * tapped. bind loads the banner and keeps the GameInfoData that the other methods read;
 * onFinishInflate builds the VideoPlayerPlugin and the ModuleVideoPresenter that the VideoHost
 * methods forward to, and the player's callbacks in turn drive the presenter. While attached, the
 * view listens on EventBus for network changes to pause and later resume playback, and detaching
 * pauses the video and stops listening.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带视频播放的banner条目
 */
public class ExclusiveBannerItem extends BaseFrameLayout implements VideoPlayerPlugin.PlayCallback, VideoHost, Openable, ModuleItemView {

    /**
     * banner图
     */
    private RecyclerImageView bannerImage;
    /**
     * 容纳视频播放器的容器
     */
    private FrameLayout videoArea;
    /**
     * 视频播放器
     */
    private VideoPlayerPlugin videoPlayer;
    /**
     * 每行的模块信息
     */
    private GameItem itemData;
    /**
     * 控制banner的圆角属性
     */
    private RoundedCornersTransformation imageOptions;
    /**
     * 控制视频播放的类
     */
    private com.evteria.knights.ui.module.ModuleVideoPresenter videoController;
    /**
     * game相关数据
     */
    private GameInfoData gameInfo;

    /**
     * banner圆角的大小
     */
    private int padding;

    /**
     * 视频区域的尺寸
     */
    private int videoHeight;
    /**
     * 是否因网络变化暂停了视频（用于网络再次变化时恢复播放）
     */
    private boolean paused;
    /**
     * 汇报的位置
     */
    private String reportPosition;

    public ExclusiveBannerItem(@NonNull Context context) {
        super(context);
    }

    public ExclusiveBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The report position is the row index with an L prefix, so position 3 gives "L3", and open
     * and getOriginModel reuse it. paused is cleared so that a pause recorded for the previously
     * bound game cannot trigger a resume for this one. An empty or null item only nulls gameInfo,
     * which makes open, playVideo and the guarded callbacks do nothing, while the old banner image
     * stays on screen.
     */
    public void bind(GameItem itemData, int position) {
        this.itemData = itemData;
        reportPosition = "L" + position;
        paused = false;
        if (itemData != null && !itemData.isEmpty()) {
            gameInfo = itemData.getGameInfo();
            // open builds the same thumbnail URL, so the shared-image transition starts from
            // the image loaded here.
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, imageOptions, R.drawable.pic_empty);
        } else {
            gameInfo = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        padding = getResources().getDimensionPixelSize(R.dimen.main_padding_16);
        // The corner radius is the main_padding_16 size; the second argument is passed through as
        // given.
        imageOptions = new RoundedCornersTransformation(padding, 3);

        videoArea = (FrameLayout) findViewById(R.id.video_area);
        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        // Adding at index 0 puts the player first in videoArea, and a FrameLayout draws its first
        // child underneath the later ones.
        videoArea.addView(videoPlayer, 0);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);

        // The presenter gets this view as its host and the player to control. It must exist before
        // any VideoHost method or player callback runs, because those call it without a null
        // check.
        videoController = new ModuleVideoPresenter(getContext(), this);
        videoController.setPlayer(videoPlayer);
        videoHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_564);
    }

    @Override
    public void open() {
        if (gameInfo != null && itemData != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.originDetail = itemData.getLabel();
            childOriginModel.type = gameInfo.getTraceId();
            bundle.putString("report_position", reportPosition);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
            // The thumbnail URL is handed over with bannerImage and the report bundle, using the
            // same size and banner key as bind.
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfo.getBanner()),
                    bannerImage, bundle);
        }
    }

    @Override
    protected void reportStay() {
        // Submits a view count keyed by the game id, with the same origin chain that
        // getOriginModel builds.
        if (gameInfo != null && itemData != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.category = gameInfo.getGameId() + "";
            reportItem.origin = getOriginModel();
            ViewCounterHandler.getInstance().submitGame(reportItem);
        }
    }

    @Override
    public void onVideoPrepared() {
        // Once the player is ready, playback continues through the presenter's resume.
        videoController.resume();
    }

    @Override
    public void onVideoCompleted() {
        if (gameInfo != null) {
            // On completion the presenter is reset only while a game is bound.
            videoController.reset();
        }
    }

    @Override
    public void onContainerClick() {
        open();
    }


    @Override
    public void onVideoSeekComplete() {

    }

    @Override
    public void onBufferUpdate(int percent) {
        if (gameInfo != null) {
            // The buffer percentage is passed to the presenter as its progress value.
            videoController.onPlayProgress(percent);
        }
    }

    @Override
    public int getViewSize() {
        // Reports the fixed video area height read in onFinishInflate, not the view's measured
        // height.
        return videoHeight;
    }

    /**
     * Looks for an entry with resolution "480". If none matches, the first entry is used. An empty
     * or null list hides the player instead.
     */
    @Override
    public void playVideo(boolean hasInitVideoLocation) {
        // Without a bound game nothing is played or hidden.
        if (gameInfo != null) {
            GameInfoData.VideoInfo videoInfo = null;
            ArrayList<GameInfoData.VideoInfo> videoInfoArrayList = gameInfo.getVideos();
            if (!AppUtils.isListEmpty(videoInfoArrayList)) {
                // 优先选择480的视频
                for (int i = 0; i < videoInfoArrayList.size(); i++) {
                    // For example, resolutions ["720", "480"] pick index 1, while ["720", "1080"]
                    // fall back to index 0.
                    if (TextUtils.equals(videoInfoArrayList.get(i).getResolution(), "480")) {
                        videoInfo = videoInfoArrayList.get(i);
                        break;
                    }
                }
                if (videoInfo == null) {
                    videoInfo = videoInfoArrayList.get(0);
                }

                videoController.playGameInfoVideo(hasInitVideoLocation, videoInfo);
            } else {
                videoPlayer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void stopVideo() {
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
        super.onDetachedFromWindow();
        // The video is paused whenever the view leaves the window. Unregistering pairs with the
        // register in onAttachedToWindow, so events stop reaching a detached view.
        stopVideo();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus delivers NetworkChangeEvent to the @Subscribe method only while the view is
        // registered, that is, between attach and detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setBannerVisibility(int visibility) {
        bannerImage.setVisibility(visibility);
    }

    @Override
    public void resetVideo() {
        // Restarts playback by calling playVideo with hasInitVideoLocation set to true.
        playVideo(true);
    }

    @Override
    public OriginModel getOriginModel() {
        // Precondition: a non-empty item has been bound, because itemData and gameInfo are both
        // dereferenced, and reportStay checks both before calling. The child origin is appended to
        // the inherited originModel under reportPosition.
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.origin = "module";
        childOriginModel.originDetail = itemData.getLabel();
        childOriginModel.type = gameInfo.getTraceId();
        return OriginModelUtils.appendChild(originModel, childOriginModel, reportPosition);
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    @Override
    public String getVideoId() {
        // The game id, as text, serves as the video id; it is null when no game is bound.
        return gameInfo == null ? null : gameInfo.getGameId() + "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        // Only network types 1 and 2 act, and any other value leaves playback and paused
        // unchanged. Type 1 pauses a playing video unless the play setting is 2, and records that
        // pause in paused. Type 2 resumes only when paused was set that way and the player is
        // idle, so a video stopped by other means is not restarted.
        switch (DownloadHelper.getNetworkType()) {
            case 1: {
                if (videoPlayer.isPlaying() && AppSettings.getInstance().getPlayVideo() != 2) {
                    // 播放设置不为2时，因网络变化暂停视频
                    paused = true;
                    videoPlayer.pause();
                }
            }
            break;
            case 2: {
                // 之前因网络变化暂停的视频恢复播放
                if (!videoPlayer.isPlaying() && paused) {
                    paused = false;
                    videoPlayer.resume();
                }
            }
            break;
            default:
                break;
        }
    }
}
