/*
 * A horizontal-list card that shows one game's banner, name and score and can play that game's
 * preview video over the banner. The constructor inflates the layout, builds a VideoPlayerPlugin
 * wired to a ModuleVideoPresenter, and then calls the subclass hook initViews. bind then fills the
 * views from a GameInfoData. Playback requests go through the presenter, and the player reports
 * back through the PlayCallback methods, which toggle the play button and the rotating loading
 * spinner. While attached, the card listens on EventBus for network changes to pause or resume the
 * player. Clicks open GameInfoActivity with report data built from originName, traceName and
 * position.
 */
package com.evteria.knights.ui.explore.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameRecommentCommentModel;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseRelativeLayout;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDiscoveryPageBannerItem
        extends BaseRelativeLayout
        implements VideoPlayerPlugin.PlayCallback,
        VideoHost,
        ModuleItemView,
        OnItemClickListener {


    /**
     * Stubs for the state-specific parts of the card. They are looked up in inflateLayout before
     * initViews runs, so subclasses can use them there.
     */
    protected ViewStub normalView;
    protected ViewStub subscribeView;
    protected ViewStub payView;
    protected ViewStub holyCupView;
    protected ViewStub updateView;
    protected ViewStub testView;
    /**
     * Null until bind. Most methods here treat null as nothing to show and do nothing.
     */
    protected GameInfoData gameInfoData;

    private RoundImageView bannerImage;
    private TextView gameNameText;
    private TextView scoreText;
    private ImageView playButton;
    private View gradientView;
    /**
     * Pixel size of view_dimen_960, the same as the card width. It is used to request banner
     * thumbnails at that size.
     */
    private int viewSize;
    private VideoPlayerPlugin videoPlayer;
    /**
     * Set when a type 1 network change pauses a playing video. A later type 2 change then resumes
     * only videos that this class paused itself.
     */
    private boolean autoPlayPending;
    private String traceName;
    private ModuleVideoPresenter playController;
    private ObjectAnimator loadingAnimator;
    private ImageView loadingView;
    private int videoHeight;
    private String originName;
    private int position;
    private View gameArea;

    public BaseDiscoveryPageBannerItem(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * All four values are stored before any view is touched. With null data the views are left as
     * they were.
     */
    public void bind(String originName, String traceName, GameInfoData gameInfoData, int position) {
        this.originName = originName;
        this.gameInfoData = gameInfoData;
        this.traceName = traceName;
        this.position = position;
        if (gameInfoData != null) {
            String bannerPicture = this.gameInfoData.getBanner();
            gameNameText.setText(this.gameInfoData.getDisplayName());
            if (!TextUtils.isEmpty(this.gameInfoData.getUserScore())) {
                scoreText.setText(this.gameInfoData.getUserScore());
                scoreText.setVisibility(VISIBLE);
            } else {
                scoreText.setVisibility(GONE);
            }
            // When the recommended comment has a non-empty picture URL, that picture replaces the
            // game banner as the image source.
            GameRecommentCommentModel recommentCommentModel = this.gameInfoData.getRecommendComment();
            if (recommentCommentModel != null && !TextUtils.isEmpty(recommentCommentModel.getPictureUrl())) {
                bannerPicture = recommentCommentModel.getPictureUrl();
            }
            ImageLoader.getInstance().load(
                    ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(viewSize, bannerPicture))
                    , bannerImage
                    , R.drawable.pic_empty_dark);
            // This runs after gameInfoData is set because setPlayBtnVisibility reads its video
            // list. The button ends up visible only if the game has videos and autoplay is off.
            setPlayBtnVisibility(VISIBLE);
        }
    }

    private void inflateLayout() {
        View view = inflate(getContext(), R.layout.wid_discovery_page_banner_item, this);
        // Layout params are usually absent while the constructor runs, so a new
        // RecyclerView.LayoutParams is made. Either way the width is fixed to view_dimen_960 with
        // equal side margins.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_960)
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.view_dimen_960);
        }
        layoutParams.leftMargin = layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_15);
        setLayoutParams(layoutParams);
        bannerImage = (RoundImageView) view.findViewById(R.id.banner);
        bannerImage.setRoundCorners(3, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        gameNameText = (TextView) view.findViewById(R.id.game_name);
        scoreText = (TextView) view.findViewById(R.id.score);
        playButton = (ImageView) view.findViewById(R.id.home_page_play_btn);
        // With autoplay off, the click starts playback without force. With autoplay on, playVideo
        // is not called, but the spinner is still shown and the button is still hidden.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
                    playVideo(false);
                }
                setLoadingView(VISIBLE);
                setPlayBtnVisibility(GONE);
            }
        });
        gradientView = view.findViewById(R.id.gradient);
        viewSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_960);
        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setCornerRadii(3, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        videoPlayer.setOnVideoPlayCallBack(this);
        videoHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_540);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , videoHeight);
        // Index 0 puts the player first among the children, so RelativeLayout draws the banner,
        // gradient and other inflated views on top of it.
        addView(videoPlayer, 0, params);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        loadingView = (ImageView) view.findViewById(R.id.loading);
        // Rotates the spinner through 719 degrees every 1600 ms at constant speed, repeating
        // forever: just under two turns per cycle.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 719f);
        loadingAnimator.setDuration(1600);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        // The presenter gets this card as its VideoHost and the player to drive. playVideo,
        // stopVideo and the other host calls all go through it.
        playController = new ModuleVideoPresenter(getContext(), this);
        playController.setPlayer(videoPlayer);
        gameArea = view.findViewById(R.id.game_area);

        normalView = (ViewStub) view.findViewById(R.id.normal_view);
        payView = (ViewStub) view.findViewById(R.id.pay_view);
        subscribeView = (ViewStub) view.findViewById(R.id.subscribe_view);
        holyCupView = (ViewStub) view.findViewById(R.id.holy_cup_view);
        updateView = (ViewStub) view.findViewById(R.id.update_view);
        testView = (ViewStub) view.findViewById(R.id.test_view);

        // Runs last, so every view and stub field above is already set. It runs inside the
        // constructor chain, before any field initializers of the subclass have run.
        initViews();
    }

    /**
     * Once the video is prepared, playback resumes and both the play button and the spinner are
     * cleared.
     */
    @Override
    public void onVideoPrepared() {
        playController.resume();
        setPlayBtnVisibility(GONE);
        setLoadingView(GONE);
    }

    @Override
    public void onVideoCompleted() {
        // Completion resets the presenter only while data is bound.
        if (gameInfoData != null) {
            playController.reset();
        }
    }

    @Override
    public void onContainerClick() {
        // A tap on the video container is handled as a tap on the card.
        onItemClick(this, position);
    }

    @Override
    public void onBufferUpdate(int percent) {
        if (gameInfoData != null) {
            playController.onPlayProgress(percent);
        }
    }

    @Override
    public void onVideoSeekComplete() {

    }

    @Override
    public int getViewSize() {
        return viewSize;
    }

    /**
     * Picks one video from the game's list and hands it to the presenter, passing force through
     * unchanged. With no videos the player is hidden and nothing starts.
     */
    @Override
    public void playVideo(boolean force) {
        if (gameInfoData != null) {
            ArrayList<GameInfoData.VideoInfo> videoList = gameInfoData.getVideos();
            //没有视频
            if (AppUtils.isListEmpty(videoList)) {
                videoPlayer.setVisibility(View.GONE);
                return;
            }
            videoPlayer.setVisibility(View.VISIBLE);
            // prefer the 480 video, otherwise fall back to the first one
            GameInfoData.VideoInfo video = null;
            // For example, keys ["720","480"] pick the second entry, while ["720","1080"] fall
            // back to the first.
            for (int i = 0; i < videoList.size(); i++) {
                if (TextUtils.equals(videoList.get(i).getKey(), "480")) {
                    video = videoList.get(i);
                    break;
                }
            }
            if (video == null) {
                video = videoList.get(0);
            }

            playController.playGameInfoVideo(force, video);
            // The spinner is shown after the request, and onVideoPrepared hides it again.
            setLoadingView(VISIBLE);
        }
    }

    @Override
    public void stopVideo() {
        playController.pause();
    }

    @Override
    public void releaseVideo() {
        playController.suspend();
    }

    @Override
    public void enterFullscreen() {
        playController.autoPlay();
    }

    @Override
    public void exitFullscreen() {
        playController.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window pauses playback and drops the EventBus subscription made in
        // onAttachedToWindow, so events stop reaching a detached card.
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
        // The gradient shows only for VISIBLE, and any other value also hides the spinner. GONE is
        // mapped to INVISIBLE for the banner image so that it keeps its layout space.
        if (visibility == VISIBLE) {
            gradientView.setVisibility(VISIBLE);
        } else {
            gradientView.setVisibility(INVISIBLE);
            setLoadingView(GONE);
        }
        setPlayBtnVisibility(visibility);
        if (visibility == GONE) {
            bannerImage.setVisibility(INVISIBLE);
        } else {
            bannerImage.setVisibility(visibility);
        }
    }

    @Override
    public String getVideoId() {
        // Returns the game id as a string, or null when no data is bound.
        return gameInfoData == null ? null : gameInfoData.getGameId() + "";
    }

    @Override
    public void resetVideo() {
        // Restarts playback through playVideo with force set.
        playVideo(true);
    }

    @Override
    protected void reportStay() {
        super.reportStay();
        // Reports one game view, with the game id as category and traceName as value.
        if (gameInfoData != null) {
            ReportItem item = new ReportItem();
            item.category = gameInfoData.getGameId() + "";
            item.origin = getOriginModel();
            item.value = traceName;
            ViewCounterHandler.getInstance().submitGame(item);
        }
    }

    @Override
    public OriginModel getOriginModel() {
        OriginModel originModel;
        // With no originName there is no origin. Otherwise a module child is appended to the
        // inherited originModel; for example, position 3 gives contain "L3".
        if (TextUtils.isEmpty(originName)) {
            originModel = null;
        } else {
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.moduleId = originName;
            childOriginModel.contain = "L" + position;
            childOriginModel.id = gameInfoData.getTraceId();
            childOriginModel.type = "module";
            originModel = OriginModelUtils.appendChild(this.originModel, childOriginModel, "0");
        }
        return originModel;
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    /**
     * Delivered on the main thread while attached. On network type 1, a playing video is paused
     * and marked pending unless the play-video setting is 2. On type 2, a pending video that is
     * not playing resumes, and other types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        switch (DownloadHelper.getNetworkType()) {
            case 1:
                if (videoPlayer.isPlaying()) {
                    if (AppSettings.getInstance().getPlayVideo() != 2) {
                        autoPlayPending = true;
                        videoPlayer.pause();
                    }
                }
                break;
            case 2:
                if (!videoPlayer.isPlaying() && autoPlayPending) {
                    autoPlayPending = false;
                    videoPlayer.resume();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (gameInfoData != null) {
            // The detail screen starts from the current playback position, or from 0 when the
            // player reports isPresenterReady.
            long startVideoPosition = videoPlayer.getCurrentPosition();
            if (videoPlayer.isPresenterReady()) {
                startVideoPosition = 0;
            }

            // Passes the game id, the start position, a banner thumbnail URL built with size 8,
            // the banner view and the report extras.
            GameInfoActivity.start(getContext(), gameInfoData.getGameId()
                    , startVideoPosition
                    , ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfoData.getBanner())
                    , bannerImage, getBundle());
        }
    }

    /**
     * Builds the report extras for the detail screen: the game's trace id, the "L"+position slot
     * and a module child origin whose id is traceName.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.type = "module";
        childOriginModel.moduleId = originName;
        childOriginModel.contain = "L" + position;
        childOriginModel.id = traceName;
        bundle.putString("report_trace", gameInfoData.getTraceId());
        bundle.putString("report_position", "L" + position);
        bundle.putParcelable("report_child_origin", childOriginModel);
        bundle.putBoolean("report_activity_layer", false);
        return bundle;
    }

    /**
     * Subclass hook, run once from inflateLayout after every view and stub field here is set.
     */
    protected abstract void initViews();

    public void setPlayBtnVisibility(int visibility) {
        // 如果有视频，则显示播放键
        ArrayList<GameInfoData.VideoInfo> videoList = null;
        if (gameInfoData != null) videoList = gameInfoData.getVideos();
        // The argument is applied only when data is bound, the game has videos and autoplay is
        // off. In every other case the button is GONE; for example, VISIBLE with autoplay on still
        // yields GONE.
        if (gameInfoData != null && !AppUtils.isListEmpty(videoList) && !AppSettings.getInstance().shouldAutoPlayVideo()) {
            playButton.setVisibility(visibility);
        } else {
            // 其他情况则设置显示为GONE
            playButton.setVisibility(View.GONE);
        }
    }

    private void setLoadingView(int visibility) {
        // Without data or videos, the spinner is hidden and its animation cancelled, whatever
        // visibility is asked for.
        if (gameInfoData == null || AppUtils.isListEmpty(gameInfoData.getVideos())) {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            loadingView.setVisibility(GONE);
            return;
        }
        if (visibility == VISIBLE) {
            // Starting only when not running keeps a repeated VISIBLE call from restarting the
            // rotation. The play button is hidden directly here, without the checks in
            // setPlayBtnVisibility.
            if (loadingAnimator != null && !loadingAnimator.isRunning()) {
                loadingAnimator.start();
            }
            playButton.setVisibility(View.GONE);
            loadingView.setVisibility(visibility);
        } else {
            loadingView.setVisibility(visibility);
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        }
    }
}
