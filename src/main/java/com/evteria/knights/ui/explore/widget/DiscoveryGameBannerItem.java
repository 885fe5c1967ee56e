/*
 * Shows a game banner image that can play the game's video in place. onFinishInflate adds a
 * VideoPlayerPlugin beneath the other children, sets up a spinning loading indicator and hands the
 * player to a ModuleVideoPresenter; bind loads the banner and decides whether a play button shows.
 * Playback goes from the play button or a host call into playVideo, which picks a VideoInfo and
 * asks the presenter to play; player callbacks then hide the button and spinner. While attached,
 * the view listens on EventBus for network changes so it can pause and later resume playback.
 * Clicks and reportStay build report data from the bound item, game and position.
 */
package com.evteria.knights.ui.explore.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryGameBannerItem extends BaseFrameLayout implements
        VideoPlayerPlugin.PlayCallback,
        VideoHost, ModuleItemView,
        OnItemClickListener {
    private RecyclerImageView bannerImage;
    private ImageView playButton;
    private ImageView loadingView;
    /**
     * Rotates loadingView; it is started and cancelled only through setLoadingView.
     */
    private ObjectAnimator loadingAnimator;

    /**
     * bannerWidth and bannerHeight size the player's layout params; bannerWidth also sizes the
     * banner thumbnail, and bannerHeight is what getViewSize reports.
     */
    private int bannerWidth;
    private int bannerHeight;

    private RoundedCornersTransformation imageOptions;
    private GameBannerItem itemData;
    private GameInfoData gameInfo;
    private int position;

    private VideoPlayerPlugin videoPlayer;
    private ModuleVideoPresenter videoController;
    /**
     * True only after the network handler paused a playing video; cleared when that handler
     * resumes it.
     */
    private boolean pendingPlay;

    public DiscoveryGameBannerItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null item or null game info skips the image load and play-button update, and a null
     * gameInfo also makes playVideo, clicks and reports do nothing.
     */
    public void bind(GameBannerItem data, int position) {
        this.itemData = data;
        this.position = position;
        if (this.itemData == null) {
            gameInfo = null;
        } else {
            gameInfo = data.getGameInfo();
            if (gameInfo != null) {
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(bannerWidth, gameInfo.getBanner()));
                ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, imageOptions,
                        R.drawable.pic_corner_empty_dark);
                setPlayBtnVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        playButton = (ImageView) findViewById(R.id.discovery_game_banner_play_btn);
        // With auto play off, a tap starts playback itself; with auto play on, it only swaps the
        // play button for the spinner and starts no playback here.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
                    playVideo(false);
                }
                setLoadingView(VISIBLE);
                setPlayBtnVisibility(GONE);
            }
        });
        bannerWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);
        bannerHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_564);

        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        videoPlayer.setCornerRadii(15, getResources().getDimensionPixelSize(R.dimen.main_padding_16));

        // Added at child index 0 so the player draws beneath the banner image, play button and
        // spinner declared in the layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        addView(videoPlayer, 0, lp);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        loadingView = (ImageView) findViewById(R.id.loading);
        // Turns from 0 to 719 degrees every 1600 ms at constant speed, repeating until cancelled,
        // which is almost two full turns per cycle.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0F, 719F);
        loadingAnimator.setDuration(1600);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_16),
                15);
        // The presenter gets this view as its VideoHost and drives the same player created above.
        videoController = new ModuleVideoPresenter(getContext(), this);
        videoController.setPlayer(videoPlayer);
    }

    /**
     * Once the player is ready, playback continues through the presenter, and the button and
     * spinner are hidden.
     */
    @Override
    public void onVideoPrepared() {
        videoController.resume();
        setPlayBtnVisibility(GONE);
        setLoadingView(GONE);
    }

    /**
     * The presenter is reset only while a game is bound.
     */
    @Override
    public void onVideoCompleted() {
        if (gameInfo != null) {
            videoController.reset();
        }

    }

    /**
     * Taps on the player take the same path as a tap on the item, using the bound position.
     */
    @Override
    public void onContainerClick() {
        onItemClick(this, position);
    }

    @Override
    public void onBufferUpdate(int progress) {
        if (gameInfo != null) {
            videoController.onPlayProgress(progress);
        }
    }

    @Override
    public void onVideoSeekComplete() {

    }

    /**
     * Returns the banner height, logged at error level on each call.
     */
    @Override
    public int getViewSize() {
        LogFacade.error("DiscoveryBannerItem VideoHeight=" + bannerHeight);
        return bannerHeight;
    }

    /**
     * Does nothing when no game is bound; when the game has no videos, the player is hidden so the
     * banner image stays in view.
     */
    @Override
    public void playVideo(boolean auto) {
        if (gameInfo != null) {
            ArrayList<GameInfoData.VideoInfo> videoInfos = gameInfo.getVideos();
            if (!AppUtils.isListEmpty(videoInfos)) {
                videoPlayer.setVisibility(View.VISIBLE);
                GameInfoData.VideoInfo videoInfo = null;
                // Stops at the first entry keyed "480". When none matches, the first entry is
                // used.
                for (int i = 0; i < videoInfos.size(); i++) {
                    if (TextUtils.equals(videoInfos.get(i).getKey(), "480")) {
                        videoInfo = videoInfos.get(i);
                        break;
                    }
                }
                // For example, videos keyed "720" then "480" select the second entry, while "720"
                // then "1080" fall back to "720".
                if (videoInfo == null) {
                    videoInfo = videoInfos.get(0);
                }
                LogFacade.error("PlayVideo mGameName=" + gameInfo.getDisplayName());
                videoController.playGameInfoVideo(auto, videoInfo);
                setLoadingView(VISIBLE);
                return;
            }
            videoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Only pauses through the presenter; the player is kept so playback can resume.
     */
    @Override
    public void stopVideo() {
        LogFacade.error("StopVideo mGameName=" + (gameInfo == null ? null : gameInfo.getDisplayName()));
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

    /**
     * Pauses playback and unregisters, pairing with the register in onAttachedToWindow so network
     * events arrive only while attached; EventBus throws when the same subscriber is registered
     * twice.
     */
    @Override
    protected void onDetachedFromWindow() {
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

    /**
     * Hiding also stops the spinner; the requested visibility reaches the play button only if
     * setPlayBtnVisibility's conditions allow it.
     */
    @Override
    public void setBannerVisibility(int visibility) {
        if (visibility == GONE) {
            setLoadingView(GONE);
        }
        setPlayBtnVisibility(visibility);
        bannerImage.setVisibility(visibility);
    }

    /**
     * Restarts playback with auto set to true.
     */
    @Override
    public void resetVideo() {
        playVideo(true);
    }

    /**
     * Sends nothing unless both the item and its game info are bound; the game report nests a
     * child origin, while the module report uses originModel as is.
     */
    @Override
    protected void reportStay() {
        super.reportStay();
        if (gameInfo != null && itemData != null) {
            ReportItem item = new ReportItem();
            item.category = gameInfo.getGameId() + "";
            item.value = gameInfo.getTraceId();
            item.origin = getOriginModel();
            ViewCounterHandler.getInstance().submitGame(item);
            if (itemData.isVisible()) {
                //模块上报
                ReportItem moduleItem = new ReportItem();
                moduleItem.category = itemData.getItemId();
                moduleItem.value = itemData.getTraceId();
                moduleItem.origin = originModel;
                ViewCounterHandler.getInstance().submitModule(moduleItem);
            }
        }
    }

    /**
     * For a bound position of 2 the child page is "L2", appended under originModel with "0".
     */
    @Override
    public OriginModel getOriginModel() {
        if (itemData == null) {
            return null;
        } else {
            ChildOriginModel child = new ChildOriginModel();
            child.originDetail = itemData.getItemId();
            child.page = "L" + position;
            child.type = itemData.getTraceId();
            child.origin = "module";
            return OriginModelUtils.appendChild(originModel, child, "0");
        }
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    /**
     * The game id as text, or null when no game is bound.
     */
    @Override
    public String getVideoId() {
        return gameInfo == null ? null : gameInfo.getGameId() + "";
    }

    /**
     * Ignores the event's contents and reads the current network type again; it runs on the main
     * thread because it touches the player.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        switch (DownloadHelper.getNetworkType()) {
            // Type 1 pauses a playing video unless getPlayVideo() returns 2, and records the pause
            // in pendingPlay.
            case 1:
                if (videoPlayer.isPlaying() && AppSettings.getInstance().getPlayVideo() != 2) {
                    pendingPlay = true;
                    videoPlayer.pause();
                }
                break;
            // Type 2 resumes only a video that case 1 paused; any other type changes nothing.
            case 2:
                if (!videoPlayer.isPlaying() && pendingPlay) {
                    pendingPlay = false;
                    videoPlayer.resume();
                }
                break;
        }
    }

    /**
     * Passes the current playback position so the detail page can continue from it, or 0 when the
     * player reports its presenter ready.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (gameInfo != null && itemData != null) {
            long startPos = videoPlayer.getCurrentPosition();
            if (videoPlayer.isPresenterReady()) {
                startPos = 0;
            }
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), startPos, ImageUrlBuilder.buildThumbnailUrlBySize(8,
                    gameInfo.getBanner()), bannerImage, getBundle());
        }
    }

    /**
     * Callers must have checked that itemData and gameInfo are non-null; unlike onItemClick's
     * argument, this uses the bound position field for both "L" tags.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        ChildOriginModel child = new ChildOriginModel();
        child.origin = "module";
        child.originDetail = itemData.getItemId();
        child.page = "L" + position;
        child.type = gameInfo.getTraceId();
        bundle.putString("report_position", "L" + position);
        bundle.putParcelable("report_child_origin", child);
        bundle.putBoolean("report_activity_layer", false);
        return bundle;
    }

    /**
     * The requested visibility applies only when the game has videos and auto play is off; in
     * every other case the button is hidden.
     */
    public void setPlayBtnVisibility(int visibility) {
        if (gameInfo != null && !AppUtils.isListEmpty(gameInfo.getVideos()) &&
                !AppSettings.getInstance().shouldAutoPlayVideo()) {
            playButton.setVisibility(visibility);
        } else {
            playButton.setVisibility(GONE);
        }
    }

    /**
     * Without a game or videos, the spinner is always hidden and its animation stopped, whatever
     * visibility is requested.
     */
    private void setLoadingView(int visibility) {
        if (gameInfo == null || AppUtils.isListEmpty(gameInfo.getVideos())) {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            loadingView.setVisibility(GONE);
            return;
        }
        // Showing the spinner also hides the play button so the two never appear together.
        if (visibility == View.VISIBLE) {
            if (loadingAnimator != null && !loadingAnimator.isRunning()) {
                loadingAnimator.start();
            }
            playButton.setVisibility(GONE);
            loadingView.setVisibility(visibility);
        } else {
            loadingView.setVisibility(visibility);
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        }
    }

}
