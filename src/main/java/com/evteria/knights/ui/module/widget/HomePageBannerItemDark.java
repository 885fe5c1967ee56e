/*
 * Game banner list item with an inline video, the game name, a score badge and a divider line.
 * onFinishInflate finds the views, adds a VideoPlayerPlugin to the video area and hands it to a
 * BannerVideoController. bindModel fills the texts and the image, picks the score style and sizes
 * the divider. Playback and list callbacks go through the controller, and resume, progress and
 * play act only once gameInfo is set. Attaching and detaching also hook this view into EventBus,
 * so network changes can pause or resume the player directly. A click opens the game screen with
 * the current video position and the banner image view.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageDisplayOptions;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.utils.CommonUtils;
import com.evteria.knights.utils.ConnectionManager;
import com.evteria.knights.utils.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelFactory;
import com.evteria.knights.report.ReportEvent;
import com.evteria.knights.report.ReportManager;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.network.NetworkStateHelper;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.BannerVideoController;
import com.evteria.knights.ui.module.VideoItemCallback;
import com.evteria.knights.ui.module.data.BannerItemData;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageBannerItemDark extends BaseLinearLayout implements
        VideoPlayerPlugin.VideoPlayCallback, VideoItemCallback, ListItemLifecycle, ModuleItem {

    private RecyclerImageView bannerImage;
    private TextView gameNameView;
    private TextView scoreView;
    private View dashView;
    private VideoPlayerPlugin videoPlayer;
    private FrameLayout videoArea;

    private BannerItemData model;
    private GameInfoData gameInfo;
    private String reportPosition;
    private BannerVideoController videoPlayController;
    private ImageDisplayOptions imageOptions;
    private int imagePaddingPx;
    /**
     * Read once from view_dimen_260 and used as the divider's height for the last item.
     */
    private int videoHeightPx;
    /**
     * True only while the network handler holds a pause it made itself.
     */
    private boolean pendingAutoResume;

    public HomePageBannerItemDark(@NonNull Context context) {
        super(context);
    }

    public HomePageBannerItemDark(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindModel(BannerItemData model, int position) {
        this.model = model;
        this.reportPosition = "L" + position;
        // Cleared on each bind, so a new item never resumes because of a pause made for the
        // previous one.
        pendingAutoResume = false;
        gameInfo = null;
        if (model != null && !model.isEmpty()) {
            gameInfo = this.model.getGameInfo();

            // Rebinding shows the banner again, undoing any hiding done through
            // setBannerVisibility, and hides the progress bar.
            bannerImage.setVisibility(VISIBLE);
            videoPlayer.setVideoProgressBarVisibility(GONE);
            gameNameView.setText(gameInfo.getGameName());

            ImageSpec spec = ImageSpec.create(UrlUtils.getImageUrl(8, gameInfo.getBannerUrl()), false);
            ImageLoader.getInstance().load(spec, bannerImage, imageOptions, R.drawable.pic_empty_dark);

            ViewGroup.LayoutParams params = dashView.getLayoutParams();
            // If the divider has no params yet, a 1-pixel-wide, full-height set is made so the
            // height can still be assigned.
            if (params == null) {
                params = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // For the last item the divider stops at the video height instead of spanning the
            // whole item.
            if (model.isLast()) {
                params.height = videoHeightPx;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            dashView.setLayoutParams(params);
            // The user score wins and gets the user style. Otherwise the official score is shown
            // with its own style. With neither score the badge is hidden.
            if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                scoreView.setText(gameInfo.getUserScore());
                scoreView.setVisibility(VISIBLE);
                scoreView.setBackgroundResource(R.drawable.bg_user_score);
                scoreView.setTextColor(getResources().getColor(R.color.color_994500_90));
            } else if (TextUtils.isEmpty(gameInfo.getOfficialScore())) {
                scoreView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText(gameInfo.getOfficialScore());
                scoreView.setBackgroundResource(R.drawable.bg_official_score);
                scoreView.setTextColor(getResources().getColor(R.color.color_005dab));
            }

            // The controller's item id is the numeric game id as text.
            videoPlayController.setItemId(String.valueOf(gameInfo.getGameId()));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        imagePaddingPx = getResources().getDimensionPixelSize(R.dimen
                .main_padding_16);
        gameNameView = (TextView) findViewById(R.id.game_name);
        dashView = findViewById(R.id.dash_view);
        scoreView = (TextView) findViewById(R.id.score);
        videoHeightPx = getResources().getDimensionPixelSize(R.dimen.view_dimen_260);
        videoArea = (FrameLayout) findViewById(R.id.video_area);

        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        // Index 0 puts the player first in the video frame, so any other children of that frame
        // draw above it.
        videoArea.addView(videoPlayer, 0);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);

        videoPlayController = new BannerVideoController(getContext(), this);
        videoPlayController.setPlayer(videoPlayer);

        imageOptions = new ImageDisplayOptions(imagePaddingPx, 15);
    }

    @Override
    public void openItem() {
        if (gameInfo != null && model != null) {
            // The current position is passed on, but a finished video resets it to 0 so the detail
            // screen starts from the beginning; for example, a completed clip reporting 30000
            // sends 0.
            long progress = videoPlayer.getCurrentPosition();
            if (videoPlayer.isCompleted()) {
                progress = 0;
            }

            Bundle passThroughBundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.moduleId = model.getModuleId();
            childOriginModel.itemId = model.getItemId();
            childOriginModel.traceId = gameInfo.getTraceId();
            passThroughBundle.putString("report_position", reportPosition);
            passThroughBundle.putParcelable("report_child_origin", childOriginModel);
            passThroughBundle.putBoolean("report_activity_layer", false);
            // The image URL is built the same way as for loading, and it is passed along with the
            // banner view itself and the reporting bundle.
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), progress,
                    UrlUtils.getImageUrl(8, gameInfo.getBannerUrl()), bannerImage, passThroughBundle);
        }
    }

    @Override
    public void pausePlayback() {
        videoPlayController.pause();
    }

    @Override
    public void resumePlayback() {
        // Playback entry points require gameInfo, which bindModel sets only for a non-empty model.
        if (gameInfo != null) {
            videoPlayController.resume();
        }
    }

    @Override
    public void onItemClick() {
        openItem();
    }

    @Override
    public void onVideoProgress(int percent) {
        if (gameInfo != null) {
            videoPlayController.onProgress(percent);
        }
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public void playVideo(boolean mute) {
        if (gameInfo != null) {
            ArrayList<GameInfoData.VideoInfo> infos = gameInfo.getVideoInfos();

            if (!CommonUtils.isEmpty(infos)) {
                // Stops at the 480p stream if there is one
                GameInfoData.VideoInfo videoInfo = null;
                for (int i = 0; i < infos.size(); i++) {
                    if (TextUtils.equals(infos.get(i).getResolution(), "480")) {
                        videoInfo = infos.get(i);
                        break;
                    }
                }

                // Without a "480" entry the first entry is used: "1080","480" pick "480", while
                // "1080","720" fall back to "1080".
                if (videoInfo == null) {
                    videoInfo = infos.get(0);
                }

                videoPlayController.play(mute, videoInfo);
            } else {
                // With no video infos the player is hidden instead of playing.
                videoPlayer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void stopPlayback() {
        videoPlayController.stop();
    }

    @Override
    public void onShown() {
        videoPlayController.onShown();
    }

    @Override
    public void onHidden() {
        videoPlayController.onHidden();
    }

    @Override
    public void onScrollStateIdle() {
        videoPlayController.onScrollIdle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback stops before the view leaves the window.
        stopPlayback();
        EventBus.getDefault().c(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().a(this);
    }

    @Override
    public void setBannerVisibility(int visibility) {
        bannerImage.setVisibility(visibility);
    }

    @Override
    public void autoPlayVideo() {
        playVideo(true);
    }

    @Override
    protected void reportExposure() {
        // The base report runs first; this adds one event with the game id and this item's origin,
        // only when both model and gameInfo are set.
        super.reportExposure();
        if (model != null && gameInfo != null) {
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.gameId = "" + gameInfo.getGameId();
            // getOriginModel dereferences model and gameInfo, which the check above guarantees;
            // other callers must bind a non-empty model first.
            reportEvent.originModel = getOriginModel();
            ReportManager.getInstance().report(reportEvent);
        }
    }

    @Override
    public OriginModel getOriginModel() {
        ChildOriginModel childOriginModel = new ChildOriginModel();
        // Same origin fields as openItem builds, combined with the inherited pageOriginModel and
        // the "L" position.
        childOriginModel.moduleId = model.getModuleId();
        childOriginModel.itemId = model.getItemId();
        childOriginModel.traceId = gameInfo.getTraceId();
        childOriginModel.origin = "module";
        return OriginModelFactory.create(pageOriginModel, childOriginModel, reportPosition);
    }

    @Override
    public int getVideoType() {
        // Returns 1, which differs from ActivityBannerItemDark's 2.
        return 1;
    }

    // Network type 1 pauses a playing video unless the mode is 2; type 2 resumes it if it was paused here
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        // MAIN mode delivers the event on the main thread, so the player is touched on the UI
        // thread. The event's contents are ignored and the current network type is read instead;
        // other types change nothing.
        switch (NetworkStateHelper.getNetworkType()) {
            case 1:
                if (videoPlayer.isPlaying() && ConnectionManager.getInstance().getMode() != 2) {
                    // The flag is set only when this handler pauses the video, so a video the user
                    // paused is never resumed here.
                    pendingAutoResume = true;
                    videoPlayer.pause();
                }
                break;
            case 2:
                // Both conditions must hold, and the flag is cleared before resuming, so a second
                // type-2 event does nothing.
                if (!videoPlayer.isPlaying() && pendingAutoResume) {
                    pendingAutoResume = false;
                    videoPlayer.resume();
                }
                break;
        }
    }
}
