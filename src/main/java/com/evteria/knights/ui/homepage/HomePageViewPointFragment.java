/*
 * Shows a single viewpoint entry: a header, a comment view, a banner image and an inline video
 * player in the same layout. The entry's model is looked up from the parent HomePageFragment using
 * an id taken from the arguments; if the lookup fails, the views are never bound. showFragment and
 * hideFragment toggle playAllowed. With autoplay enabled, showFragment shows a spinner and posts a
 * delayed play message, and that play goes ahead only if the page is still shown. Player callbacks
 * switch between the banner and play button on one side and the spinner and player on the other.
 * Clicks on the banner or the player container open GameInfoActivity, and becoming visible to the
 * user submits a view report.
 */
package com.evteria.knights.ui.homepage;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.homepage.feed.ViewpointItem;
import com.evteria.knights.ui.homepage.widget.HomePageCommentHeadView;
import com.evteria.knights.ui.homepage.widget.HomePageCommentView;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.KnightsScrollView;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

public class HomePageViewPointFragment extends BaseFragment
        implements View.OnClickListener, VideoPlayerPlugin.PlayCallback {
    /**
     * Posted by showFragment one second after the page is shown, and only when autoplay is
     * enabled.
     */
    private static final int MSG_BIND_VIDEO = 1;

    private KnightsScrollView scrollView;
    private HomePageCommentHeadView headView;
    private HomePageCommentView commentView;
    private RecyclerImageView banner;
    private VideoPlayerPlugin videoPlayer;
    private ImageView loadingIcon;
    private View playButton;
    private FrameLayout videoContainer;
    /**
     * Fetched from the parent by modelId; while it is null, the views are left unbound and most
     * methods return early.
     */
    private ViewpointItem viewPointModel;

    private String modelId;

    /**
     * Pixel width used to request a banner thumbnail of matching size.
     */
    private int bannerWidth;

    /**
     * True between showFragment and hideFragment. Delayed autoplay and video-prepared handling run
     * only while it is set.
     */
    private boolean playAllowed;

    private ObjectAnimator loadingAnimator;

    /**
     * Report extras (trace id and layer flag) passed to the detail screen by openDetail.
     */
    private Bundle detailArgs;

    private View rootView;
    private boolean rootViewReused;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused root keeps everything bound on the first pass, so binding is skipped.
        if (getActivity() == null || rootViewReused) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        modelId = bundle.getString("key_view_point_model_id");
        if (TextUtils.isEmpty(modelId)) {
            return;
        }
        // Only a HomePageFragment parent can supply the model; under any other parent the method
        // returns before binding.
        if (getParentFragment() instanceof HomePageFragment) {
            viewPointModel = ((HomePageFragment) getParentFragment()).getViewPointModel(modelId);
        }
        if (viewPointModel == null) {
            return;
        }
        bindViews(view);
        bindModel();
    }

    private void bindViews(View root) {
        scrollView = (KnightsScrollView) root.findViewById(R.id.scroll_view);
        headView = (HomePageCommentHeadView) root.findViewById(R.id.head_view);
        commentView = (HomePageCommentView) root.findViewById(R.id.comment_view);
        banner = (RecyclerImageView) root.findViewById(R.id.banner);

        banner.setOnClickListener(this);

        playButton = root.findViewById(R.id.home_page_play_btn);
        playButton.setOnClickListener(this);
        videoContainer = (FrameLayout) root.findViewById(R.id.video_container);
        videoPlayer = new VideoPlayerPlugin(getActivity());
        videoPlayer.setOnVideoPlayCallBack(this);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at index 0, so the container's other children are drawn above the player.
        videoContainer.addView(videoPlayer, 0, params);

        bannerWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);

        loadingIcon = (ImageView) root.findViewById(R.id.loading);
        // Just under two full turns every 1600 ms at constant speed, repeating until
        // setLoadingVisibility cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 719);
        loadingAnimator.setDuration(1600);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
    }

    private void bindModel() {
        headView.bindData(viewPointModel);
        commentView.bindData(viewPointModel);

        bindBanner();
        detailArgs = new Bundle();
        LogFacade.error("mViewPointModel TraceId=" + viewPointModel.getTraceId());
        detailArgs.putString("report_trace", viewPointModel.getTraceId());
        detailArgs.putBoolean("report_activity_layer", false);

    }

    public void bindBanner() {
        if (viewPointModel == null) {
            return;
        }
        // The request to show the play button can still be turned into GONE by
        // setPlayButtonVisibility's own checks.
        setPlayButtonVisibility(View.VISIBLE);
        GameInfoData gameInfo = viewPointModel.getGameInfo();
        if (gameInfo == null) {
            return;
        }
        // The game id is turned into a string to serve as the player's report id.
        videoPlayer.setVideoReportId(gameInfo.getGameId() + "");
        videoPlayer.setVideoReportType(1);
        ImageLoader.getInstance().load(
                ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(bannerWidth, gameInfo.getVideoPic())),
                banner,
                R.drawable.pic_empty_dark
        );
    }

    @Override
    public void showFragment() {
        super.showFragment();
        // playAllowed is set even when the model is missing. The early return below skips only the
        // spinner and the delayed play.
        playAllowed = true;
        if (viewPointModel == null || viewPointModel.getGameInfo() == null) {
            return;
        }
        // With autoplay off, the user must press the play button. With autoplay on, the spinner
        // shows for one second before playback is attempted.
        if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
            setLoadingVisibility(View.GONE);
        } else {
            setLoadingVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_BIND_VIDEO, 1000);
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        if (playButton != null) {
            setPlayButtonVisibility(View.VISIBLE);
        }
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
        }
        playAllowed = false;
        // The player is stopped on hide, and the banner and play button above are restored so the
        // page looks unplayed when shown again.
        if (videoPlayer != null && videoPlayer.isResumed()) {
            videoPlayer.stop();
        }
        if (loadingIcon != null) {
            setLoadingVisibility(View.GONE);
        }
        if (scrollView != null) {
            // Posted so that the scroll to top runs after any pending layout of the scroll view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_BIND_VIDEO: {
                // Checked at delivery: if the page was hidden within the second, playAllowed is
                // false and nothing plays.
                if (!videoPlayer.isPlaying() && playAllowed) {
                    playVideo();
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (loadingIcon != null) {
            setLoadingVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            rootViewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_home_page_view_point_layout, container, false);
        return rootView;
    }

    @Override
    public void onVideoPrepared() {
        // A prepare that completes after hideFragment leaves the banner, play button and spinner
        // as hideFragment set them.
        if (playAllowed) {
            setLoadingVisibility(View.GONE);
            setPlayButtonVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            videoPlayer.setVideoProgressBarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoCompleted() {
        // Runs whatever the value of playAllowed, bringing back the banner and, when allowed, the
        // play button.
        setPlayButtonVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferUpdate(int time) {

    }

    @Override
    public void onContainerClick() {
        openDetail();
    }

    @Override
    public void onVideoSeekComplete() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner: {
                openDetail();
                break;
            }
            case R.id.home_page_play_btn: {
                // Playback starts here only when autoplay is off. Either way, the button is hidden
                // and the spinner shown until onVideoPrepared clears it.
                if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
                    playVideo();
                }
                setPlayButtonVisibility(View.GONE);
                setLoadingVisibility(View.VISIBLE);
            }
        }
    }

    private void playVideo() {
        if (viewPointModel == null || viewPointModel.getGameInfo() == null) {
            return;
        }
        ArrayList<GameInfoData.VideoInfo> videos = viewPointModel.getGameInfo().getVideos();
        // With no video formats, the player view is shown but nothing is played.
        if (AppUtils.isListEmpty(videos)) {
            videoPlayer.setVisibility(View.VISIBLE);
            return;
        }
        GameInfoData.VideoInfo videoInfo = null;
        // 优先推荐播放 480p
        for (int i = 0; i < videos.size(); i++) {
            // TextUtils.equals compares a null key without throwing, so entries without a key are
            // simply skipped.
            if (TextUtils.equals(videos.get(i).getKey(), "480")) {
                videoInfo = videos.get(i);
                break;
            }
        }
        // 若不存在 480p，则播放第一个格式
        if (videoInfo == null) {
            videoInfo = videos.get(0);
        }
        videoPlayer.play(videoInfo.getUrl());
    }

    private void openDetail() {
        if (getActivity() == null || viewPointModel == null || viewPointModel.getGameInfo() == null) {
            return;
        }
        GameInfoData gameInfo = viewPointModel.getGameInfo();
        // Passes the player's current playback position along with the report extras.
        GameInfoActivity.start(getActivity(),
                gameInfo.getGameId(), videoPlayer.getCurrentPosition(), detailArgs);
    }

    @Override
    public String getPageId() {
        // Null until onViewCreated has read it from the arguments.
        return modelId;
    }

    public void setPlayButtonVisibility(int visibility) {
        if (playButton == null) {
            return;
        }
        // The button is forced hidden when there is no model, game or video, or when autoplay is
        // on. For example, with autoplay on and videos present, it is hidden whatever visibility
        // is requested.
        if (viewPointModel == null
                || viewPointModel.getGameInfo() == null
                || AppUtils.isListEmpty(viewPointModel.getGameInfo().getVideos())
                || AppSettings.getInstance().shouldAutoPlayVideo()) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(visibility);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports once for each time the page becomes visible with a model: value is the trace id,
        // category the viewpoint id, and origin comes from a BaseActivity host.
        if (isVisibleToUser && viewPointModel != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.value = viewPointModel.getTraceId();
            reportItem.category = viewPointModel.getViewpointId();
            if (getActivity() instanceof BaseActivity) {
                reportItem.origin = ((BaseActivity) getActivity()).getOriginModel(false);
            }
            ViewCounterHandler.getInstance().submitComment(reportItem);
        }
    }

    private void setLoadingVisibility(int visibility) {
        // Callers reach this only with the views bound or after checking loadingIcon. With no
        // video, the spinner is hidden and stopped whatever visibility is requested.
        if (viewPointModel == null
                || viewPointModel.getGameInfo() == null
                || AppUtils.isListEmpty(viewPointModel.getGameInfo().getVideos())) {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            loadingIcon.setVisibility(View.GONE);
            return;
        }
        loadingIcon.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (loadingAnimator != null && !loadingAnimator.isRunning()) {
                loadingAnimator.start();
            }
            // Showing the spinner hides the play button directly, bypassing the checks in
            // setPlayButtonVisibility.
            playButton.setVisibility(View.GONE);
        } else {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        }
    }
}
