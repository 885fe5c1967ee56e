/*
 * Displays one home-page game card with a banner or comment picture, a score and a recommended or
 * user comment, and can play the game's video in place over the banner. onFinishInflate must run
 * first: it finds the views and creates the VideoPlayerPlugin and ModuleVideoPresenter that every
 * playback method delegates to. bind then stores gameInfo and bannerData, which the click
 * handlers, reporting and video methods read afterwards. Player callbacks, the play button and
 * network-change events switch the play button and the rotating loading spinner. Clicks open
 * GameInfoActivity or a personal-center link, and each launch carries a reporting bundle.
 */
package com.evteria.knights.ui.homepage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.User;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameRecommentCommentModel;
import com.evteria.knights.ui.homepage.feed.GameItem;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.widget.BaseRelativeLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page banner item with video playback.
 */

public class HomePageGameBannerItem extends BaseRelativeLayout implements VideoPlayerPlugin.PlayCallback, VideoHost,
        ModuleItemView, OnItemClickListener {
    /**
     * Height in pixels of the in-place player, read in onFinishInflate; getViewSize also reports
     * it, so it is 0 before inflation.
     */
    private int playerHeight;

    private RoundImageView bannerImage;
    private TextView gameName;
    private TextView commentCount;
    private TextView scoreText;
    private TextView commentText;
    private TextView recommendText;
    private RecyclerImageView avatarView;
    private TextView nickNameText;
    private View gradientView;
    private ImageView playButton;
    private VideoPlayerPlugin videoPlayer;
    private View bottomArea;
    private View bottomCorner;
    private ImageView loadingView;

    /**
     * Position from the last bind; the reporting labels and click handling use it.
     */
    private int position;
    /**
     * Set only when a network change paused a playing video, so a later change to network type 2
     * resumes only video this view paused itself.
     */
    private boolean autoPaused;
    private GameInfoData gameInfo;
    private GameItem bannerData;
    private ObjectAnimator loadingAnimator;

    private CircleCropTransformation avatarOptions;
    private int altImageWidth;
    private int defaultImageWidth;
    /**
     * Width requested for the banner thumbnail in the latest bind: defaultImageWidth for the game
     * banner, altImageWidth when a recommended comment supplies its own picture.
     */
    private int imageWidth;
    private int avatarSize;

    private ModuleVideoPresenter playerPresenter;

    public HomePageGameBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null item updates only bannerData and position, so gameInfo keeps the previous game. The
     * comment area uses the first source present: the game's recommended comment, then the item's
     * own comment, then the game's short description.
     */
    public void bind(final int position, GameItem viewPointData) {
        bannerData = viewPointData;
        this.position = position;
        if (viewPointData != null) {
            bannerImage.setVisibility(View.VISIBLE);
            gradientView.setBackgroundResource(R.drawable.bg_gradient_232730_0to100);
            gameInfo = viewPointData.getGameInfo();
            if (gameInfo != null) {
                String url = gameInfo.getBanner();
                // Reset on every bind, so a width chosen for an earlier item's comment picture is
                // not carried over.
                imageWidth = defaultImageWidth;
                gameName.setText((gameInfo.getDisplayName()));
                commentCount.setText(getResources().getString(
                        R.string.home_page_comment_count, gameInfo.getUserCount() + ""));
                // 分数
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    scoreText.setText(gameInfo.getUserScore());
                    scoreText.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }
                // 评论配图
                GameRecommentCommentModel commentModel = gameInfo.getRecommendComment();
                if (commentModel != null) {
                    setCommentText(commentModel.getContent());
                    User mUser = commentModel.getUser();
                    if (mUser == null) {
                        ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
                        nickNameText.setText("");
                    } else {
                        ImageLoader.getInstance().loadWithTransform(
                                ImageUrl.create(ImageUrlBuilder.buildImageUrl(mUser.getUuid(), mUser.getAvatar(), avatarSize)),
                                avatarView,
                                avatarOptions,
                                R.drawable.icon_person_empty);
                        nickNameText.setText(mUser.getNickname());
                    }
                    recommendText.setText(commentModel.getType());
                    recommendText.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.VISIBLE);
                    nickNameText.setVisibility(View.VISIBLE);

                    // A recommended comment with a picture replaces the banner URL and switches
                    // the requested width to altImageWidth.
                    if (!TextUtils.isEmpty(commentModel.getPictureUrl())) {
                        url = commentModel.getPictureUrl();
                        imageWidth = altImageWidth;
                    }
                } else if (bannerData.getComment() != null) {
                    recommendText.setVisibility(View.GONE);
                    avatarView.setVisibility(View.VISIBLE);
                    nickNameText.setVisibility(View.VISIBLE);

                    CommentInfo comment = bannerData.getComment();
                    setCommentText(comment.getComment());
                    User mUser = comment.getUser();

                    if (mUser == null) {
                        ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
                        nickNameText.setText("");
                    } else {
                        ImageLoader.getInstance().loadWithTransform(
                                ImageUrl.create(ImageUrlBuilder.buildImageUrl(mUser.getUuid(), mUser.getAvatar(), avatarSize)),
                                avatarView,
                                avatarOptions,
                                R.drawable.icon_person_empty);
                        nickNameText.setText(mUser.getNickname());
                    }
                } else {
                    // 没评论配图
                    setCommentText(gameInfo.getShortDesc());
                    avatarView.setVisibility(View.GONE);
                    recommendText.setVisibility(View.GONE);
                    nickNameText.setVisibility(View.GONE);
                }

                // Loaded after the branches, so the URL and width reflect any comment picture
                // chosen above.
                ImageLoader.getInstance().load(ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(imageWidth, url)),
                        bannerImage, R.drawable.pic_empty_dark);
            }

            // setPlayBtnVisibility still hides the button when the game has no videos or auto-play
            // is on.
            setPlayBtnVisibility(View.VISIBLE);
            // With auto-play off the spinner stays hidden until the user taps play; with auto-play
            // on, its state is left as it was.
            if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
                setLoadingView(View.GONE);
            }

        }
    }

    /**
     * Empty or null text clears the field. Otherwise a line break followed by one or more
     * whitespace-only lines collapses to a single \r\n, so "a\n\n\nb" becomes "a\r\nb", before
     * TextFormatter sets the text with links.
     */
    private void setCommentText(String comment) {
        if (TextUtils.isEmpty(comment)) {
            commentText.setText("");
        } else {
            // 评论和 shortDesc，都移除多余的空行
            String cleanedComment = comment;
            if (!TextUtils.isEmpty(cleanedComment)) {
                Pattern p = Pattern.compile("(\r?\n(\\s*\r?\n)+)");
                Matcher m = p.matcher(cleanedComment);
                cleanedComment = m.replaceAll("\r\n");
            }
            TextFormatter.setLinkedText(commentText, cleanedComment);
        }
    }

    /**
     * Assigns every view field, the player, the presenter and the image sizes that bind and the
     * playback methods read, so it must run before any of them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bannerImage = (RoundImageView) findViewById(R.id.banner);
        bannerImage.setRoundCorners(3, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        gameName = (TextView) findViewById(R.id.game_name);
        commentCount = (TextView) findViewById(R.id.comment_count);

        scoreText = (TextView) findViewById(R.id.score);

        commentText = (TextView) findViewById(R.id.comment);
        // A tap on the comment text opens the game page the same way a container click does.
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(HomePageGameBannerItem.this, position);
            }
        });
        recommendText = (TextView) findViewById(R.id.recommend);
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same order as bind: the recommended comment's author first, then the
                // item comment's author. With no author the tap does nothing.
                User user = null;
                if (gameInfo != null && gameInfo.getRecommendComment() != null) {
                    user = gameInfo.getRecommendComment().getUser();
                } else if (bannerData != null && bannerData.getComment() != null) {
                    user = bannerData.getComment().getUser();
                }
                if (user != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The user's uuid goes into the personal_center link, and the reporting bundle
                    // from getBundle travels with it.
                    intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", user.getUuid())));
                    intent.putExtra("bundle_key_pass_through", getBundle());
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
        nickNameText = (TextView) findViewById(R.id.nick_name);
        playButton = (ImageView) findViewById(R.id.home_page_play_btn);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto-play off, tapping play starts loading without a reload; in both cases
                // the button is swapped for the spinner.
                if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
                    playVideo(false);
                }
                setLoadingView(View.VISIBLE);
                setPlayBtnVisibility(View.GONE);
            }
        });
        gradientView = findViewById(R.id.gradient);
        bottomArea = findViewById(R.id.bottom_area);
        bottomCorner = findViewById(R.id.bottom_corner);

        playerHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_564);
        // The player is created in code and added at index 0, so the inflated views that come
        // later in child order draw over it. It spans the full width and is playerHeight tall.
        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setCornerRadii(3, getResources().getDimensionPixelSize(R.dimen.view_dimen_16));
        videoPlayer.setOnVideoPlayCallBack(this);
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                playerHeight);
        addView(videoPlayer, 0, layoutParams);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);

        loadingView = (ImageView) findViewById(R.id.loading);
        // Rotates from 0 to 719 degrees in 1600 ms, linear and repeating without end, which is
        // about two turns every 1.6 seconds. Only setLoadingView starts and cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 720f - 1f);
        loadingAnimator.setDuration(1600);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());

        avatarOptions = new CircleCropTransformation();
        altImageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);
        defaultImageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1332);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_48);

        // The presenter receives this view as its host and the player created above, and the
        // playback methods below all go through it.
        playerPresenter = new ModuleVideoPresenter(getContext(), this);
        playerPresenter.setPlayer(videoPlayer);
    }

    /**
     * Once the video is ready, the presenter resumes playback and both the play button and the
     * spinner are hidden.
     */
    @Override
    public void onVideoPrepared() {
        playerPresenter.resume();
        setPlayBtnVisibility(View.GONE);
        setLoadingView(View.GONE);
    }

    /**
     * The presenter is reset on completion only while a game is bound; otherwise the player stays
     * as it ended.
     */
    @Override
    public void onVideoCompleted() {
        if (gameInfo != null) {
            playerPresenter.reset();
        }
    }

    @Override
    public void onContainerClick() {
        onItemClick(this, position);
    }

    /**
     * Buffer percent is passed on as play progress only while a game is bound.
     */
    @Override
    public void onBufferUpdate(int percent) {
        if (gameInfo != null) {
            playerPresenter.onPlayProgress(percent);
        }
    }

    @Override
    public void onVideoSeekComplete() {

    }

    @Override
    public int getViewSize() {
        return playerHeight;
    }

    /**
     * Does nothing without a bound game, and hides the player when the game has no videos.
     * Otherwise the chosen VideoInfo and the reload flag go to the presenter, and the spinner
     * shows until onVideoPrepared hides it.
     */
    @Override
    public void playVideo(boolean reload) {
        if (gameInfo != null) {
            ArrayList<GameInfoData.VideoInfo> videos = gameInfo.getVideos();
            if (!AppUtils.isListEmpty(videos)) {
                videoPlayer.setVisibility(View.VISIBLE);
                GameInfoData.VideoInfo videoInfo = null;
                // Picks the first entry keyed "480". If there is none, the first entry is used.
                for (int i = 0; i < videos.size(); i++) {
                    if (TextUtils.equals(videos.get(i).getKey(), "480")) {
                        videoInfo = videos.get(i);
                        break;
                    }
                }
                if (videoInfo == null) {
                    videoInfo = videos.get(0);
                }
                playerPresenter.playGameInfoVideo(reload, videoInfo);
                setLoadingView(View.VISIBLE);
            } else {
                videoPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These host methods each map to one presenter call: stop pauses, release suspends, entering
     * fullscreen auto-plays and exiting fullscreen releases.
     */
    @Override
    public void stopVideo() {
        playerPresenter.pause();
    }

    @Override
    public void releaseVideo() {
        playerPresenter.suspend();
    }

    @Override
    public void enterFullscreen() {
        playerPresenter.autoPlay();
    }

    @Override
    public void exitFullscreen() {
        playerPresenter.release();
    }

    /**
     * Detaching pauses playback, drops the EventBus subscription taken in onAttachedToWindow and
     * hides the spinner, so network events reach this view only while it is attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopVideo();
        EventBus.getDefault().unregister(this);
        setLoadingView(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * When shown, the gradient and bottom corner appear and the bottom area's background is
     * cleared. Otherwise they are hidden, the spinner stops and the bottom area gets the rounded
     * background. The play button follows the same visibility, subject to the rules in
     * setPlayBtnVisibility.
     */
    @Override
    public void setBannerVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            gradientView.setVisibility(View.VISIBLE);
            bottomCorner.setVisibility(View.VISIBLE);
            bottomArea.setBackgroundResource(0); // 去掉反色背景
        } else {
            gradientView.setVisibility(View.GONE);
            bottomCorner.setVisibility(View.GONE);
            setLoadingView(View.GONE);
            bottomArea.setBackgroundResource(R.drawable.bg_corner_bottom_16_232730);
        }
        setPlayBtnVisibility(visibility);
        bannerImage.setVisibility(visibility);
    }

    /**
     * A reset replays the chosen video with reload set to true.
     */
    @Override
    public void resetVideo() {
        playVideo(true);
    }

    /**
     * A stay is submitted only when a game is bound; it is categorised by the game id and tagged
     * with the origin from getOriginModel.
     */
    @Override
    protected void reportStay() {
        super.reportStay();
        if (gameInfo != null) {
            ReportItem reportData = new ReportItem();
            reportData.category = gameInfo.getGameId() + "";
            reportData.origin = getOriginModel();
            ViewCounterHandler.getInstance().submitGame(reportData);
        }
    }

    /**
     * Returns null before any item is bound. The appended child's page is the bare position, so
     * position 3 gives "3", where getBundle would give "L3", and "0" is passed as the third
     * argument.
     */
    @Override
    public OriginModel getOriginModel() {
        if (bannerData == null) {
            return null;
        }
        ChildOriginModel child1 = new ChildOriginModel();
        child1.originDetail = bannerData.getKey();
        child1.page = position + "";
        child1.type = gameInfo.getTraceId();
        child1.origin = "module";
        return OriginModelUtils.appendChild(originModel, child1, "0");
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    @Override
    public String getVideoId() {
        return gameInfo == null ? null : gameInfo.getGameId() + "";
    }

    /**
     * Runs on the main thread for each NetworkChangeEvent; the new network type comes from
     * DownloadHelper, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        switch (DownloadHelper.getNetworkType()) {
            case 1://使用流量，停止播放
                // On type 1, a playing video is paused and flagged unless the play-video setting
                // equals 2.
                if (videoPlayer.isPlaying() && AppSettings.getInstance().getPlayVideo() != 2) {
                    autoPaused = true;
                    videoPlayer.pause();
                }
                break;
            case 2:
                // On type 2, only a video this handler paused is resumed, and the flag is cleared
                // in either case.
                if (!videoPlayer.isPlaying() && autoPaused) {
                    videoPlayer.resume();
                }
                autoPaused = false;
                break;
            default:
                break;
        }
    }

    /**
     * The position argument is unused; getBundle reads the bound position. The start time is the
     * player's current position, or 0 when isPresenterReady returns true, and the banner view and
     * a thumbnail URL built with size 8 go with the launch.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (gameInfo == null || bannerData == null) {
            return;
        }
        long startTime = videoPlayer.getCurrentPosition();
        if (videoPlayer.isPresenterReady()) {
            startTime = 0l;
        }

        GameInfoActivity.start(
                getContext(),
                gameInfo.getGameId(),
                startTime,
                ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfo.getBanner()),
                bannerImage,
                getBundle());
    }

    /**
     * Builds the reporting bundle used by both item clicks and avatar clicks. Position 3 gives
     * "L3" as both report_position and the child origin's page. It reads bannerData and gameInfo,
     * so an item must be bound first.
     */
    private Bundle getBundle() {
        // ------ 以下是大小班公用代码 ------
        Bundle passThroughBundle = new Bundle();
        ChildOriginModel child2 = new ChildOriginModel();
        child2.origin = "module";
        child2.originDetail = bannerData.getKey();
        child2.page = "L" + position;
        child2.type = gameInfo.getTraceId();
        passThroughBundle.putString("report_position", "L" + position);
        passThroughBundle.putParcelable("report_child_origin", child2);
        passThroughBundle.putBoolean("report_activity_layer", false);
        // -----------------------------
        return passThroughBundle;
    }

    /**
     * The requested visibility applies only when a bound game has at least one video and auto-play
     * is off; in every other case the button is hidden.
     */
    public void setPlayBtnVisibility(int visibility) {
        if (gameInfo == null
                || AppUtils.isListEmpty(gameInfo.getVideos())
                || AppSettings.getInstance().shouldAutoPlayVideo()) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(visibility);
        }
    }

    /**
     * Without a bound game or videos, the spinner is first cancelled and hidden, and the requested
     * visibility is then applied. VISIBLE starts the animation only when it is not already
     * running, so repeated calls do not restart it. Any other value hides the view and cancels a
     * running animation.
     */
    private void setLoadingView(int visibility) {
        if (gameInfo == null || AppUtils.isListEmpty(gameInfo.getVideos())) {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            loadingView.setVisibility(View.GONE);
        }
        if (visibility == View.VISIBLE) {
            if (loadingAnimator != null && !loadingAnimator.isRunning()) {
                loadingAnimator.start();
            }
            loadingView.setVisibility(visibility);
        } else {
            loadingView.setVisibility(visibility);
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        }
    }
}
