/*
 * Shows a game banner on the home page with the game name, an optional publish date and a score,
 * and hosts an inline video player. onFinishInflate creates the VideoPlayerPlugin and hands it to
 * a BannerVideoController, which receives most playback calls forwarded from this view. bindData
 * stores the banner data and its game info, and the play, seek, reporting and open-details paths
 * check these before acting. While attached, the view is registered on the default EventBus and
 * pauses or resumes the player when the network changes, using the resumeAfterPause flag.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.network.NetworkStateHelper;
import com.evteria.knights.imageloader.ImageDisplayOptions;
import com.evteria.knights.imageloader.ImageLoader;
import com.evteria.knights.util.CommonUtils;
import com.evteria.knights.util.ConnectionManager;
import com.evteria.knights.util.DateFormatUtils;
import com.evteria.knights.util.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelFactory;
import com.evteria.knights.report.ReportEvent;
import com.evteria.knights.report.ReportManager;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.BannerVideoController;
import com.evteria.knights.ui.module.VideoItemCallback;
import com.evteria.knights.ui.module.model.BannerItemData;
import com.evteria.knights.ui.module.model.ModuleViewType;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页的Banner的Item
 */
public class HomePageTodayBannerItemDark extends BaseLinearLayout implements VideoPlayerPlugin.VideoPlayCallback, VideoItemCallback,
        ListItemLifecycle, ModuleItem
{
    private RecyclerImageView banner;

    private int imagePadding;

    private TextView gameName, publishTime;

    private TextView score;

    private FrameLayout videoArea; // 视频的容器
    private VideoPlayerPlugin videoPlayer; // 视频播放

    /**
     * Set by bindData. gameInfo is cleared there when the data is null or empty, which makes the
     * video and open-details methods return early.
     */
    private BannerItemData bannerData;
    private GameInfoData gameInfo;

    private BannerVideoController videoController; // 控制器

    /**
     * Built from the list position, so position 3 gives "L3". It goes into the details bundle and
     * into the origin model used for reporting.
     */
    private String reportPosition;

    public HomePageTodayBannerItemDark(@NonNull Context context) {
        super(context);
    }

    public HomePageTodayBannerItemDark(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void bindData(final BannerItemData data, int position) {
        this.bannerData = data;
        reportPosition = "L" + position;
        // Cleared on every bind, so a pause recorded while an earlier item was bound cannot later
        // resume the video for this one.
        resumeAfterPause = false;
        if (data == null || data.isEmpty()) {
            gameInfo = null;
            return;
        }
        gameInfo = bannerData.getGameInfo();
        banner.setVisibility(View.VISIBLE);
        // Only the TYPE_VIEW_TODAY_BANNER_DARK view type shows the publish time. The time is
        // stored in seconds and is scaled to milliseconds before it is formatted.
        if (data.getViewType() == ModuleViewType.TYPE_VIEW_TODAY_BANNER_DARK) {
            publishTime.setVisibility(View.VISIBLE);
            publishTime.setText(DateFormatUtils.formatPublishDate(gameInfo.getPublishTime() * 1000L));
        } else {
            publishTime.setVisibility(View.GONE);
        }
        gameName.setText(gameInfo.getGameName());
        ImageSpec spec = ImageSpec.create(UrlUtils.getImageUrl(8, gameInfo.getBannerUrl()), false);
        ImageLoader.getInstance().load(spec, banner, new ImageDisplayOptions(imagePadding, 15), R.drawable.pic_empty_dark);

        // A user score takes priority over an official score, and the view is hidden when both are
        // empty. Each shown case sets its own background and text color, so a recycled row never
        // keeps the other style.
        if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
            score.setText(gameInfo.getUserScore());
            score.setVisibility(View.VISIBLE);
            score.setBackgroundResource(R.drawable.bg_user_score);
            score.setTextColor(getResources().getColor(R.color.color_994500_90));
        } else if (TextUtils.isEmpty(gameInfo.getOfficialScore())) {
            score.setVisibility(View.GONE);
        } else {
            score.setVisibility(View.VISIBLE);
            score.setText(gameInfo.getOfficialScore());
            score.setBackgroundResource(R.drawable.bg_official_score);
            score.setTextColor(getResources().getColor(R.color.color_005dab));
        }

        // Appending "" turns the numeric game id into the string form the controller takes.
        videoController.setGameId(gameInfo.getGameId() + "");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        imagePadding = getResources().getDimensionPixelSize(R.dimen.main_padding_16);
        gameName = (TextView) findViewById(R.id.game_name);
        publishTime = (TextView) findViewById(R.id.publish_time);
        score = (TextView) findViewById(R.id.score);
        videoArea = (FrameLayout) findViewById(R.id.video_area);
        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        // Inserting at index 0 places the player below any children the video area already holds
        // from the layout.
        videoArea.addView(videoPlayer, 0);
        // The controller is given this view as its callback and the player it drives. Both must
        // exist before bindData, because bindData calls setGameId on the controller.
        videoController = new BannerVideoController(getContext(), this);
        videoController.setVideoPlayer(videoPlayer);
    }

    @Override
    public void openGameInfo() {
        if (gameInfo == null || bannerData == null) {
            return;
        }

        // The current playback position is passed on to the details screen. A finished video
        // passes 0 instead of its end position.
        long st = videoPlayer.getCurrentPosition();
        if (videoPlayer.isCompleted()) {
            st = 0l;
        }

        Bundle bundle = new Bundle();
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.type = "module";
        childOriginModel.moduleId = bannerData.getModuleId();
        childOriginModel.blockId = bannerData.getBlockId();
        childOriginModel.trace = gameInfo.getTrace();
        // The details screen gets these report keys plus a child origin that mirrors
        // getOriginModel, but without the parent origin.
        bundle.putString("report_position", reportPosition);
        bundle.putParcelable("report_child_origin", childOriginModel);
        bundle.putBoolean("report_activity_layer", false);
        GameInfoActivity.start(getContext(),
                gameInfo.getGameId(),
                st,
                UrlUtils.getImageUrl(8, gameInfo.getBannerUrl()),
                banner, bundle);
    }

    // 移动网络下暂停后，切回WiFi时恢复播放
    private boolean resumeAfterPause;

    @Override
    public void onVideoFinished() {
        videoController.onVideoFinished();
    }

    @Override
    public void onVideoStarted() {
        // Guards against callbacks that arrive after the row was bound to empty data.
        if (gameInfo == null) {
            return;
        }
        videoController.onVideoStarted();
    }

    @Override
    public void onClick() {
        openGameInfo();
    }


    @Override
    public void seekVideo(int st) {
        if (gameInfo == null) {
            return;
        }
        videoController.seekVideo(st);
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public void playVideo(boolean reportStart) {
        if (gameInfo == null) {
            return;
        }
        // With no videos, the player view is hidden and the controller is never asked to play, so
        // a row bound with no videos keeps only the banner image.
        ArrayList<GameInfoData.VideoInfo> videoInfo = gameInfo.getVideoList();
        if (!CommonUtils.isEmpty(videoInfo)) {
            GameInfoData.VideoInfo selectVideo = null;
            // Picks the first entry whose resolution is "480". If there is none, the first entry
            // is used.
            for (int i = 0; i < videoInfo.size(); i++) {
                if (TextUtils.equals(videoInfo.get(i).getResolution(), "480")) {
                    selectVideo = videoInfo.get(i);
                    break;
                }
            }
            if (selectVideo == null) {
                selectVideo = videoInfo.get(0);
            }
            videoController.playVideo(reportStart, selectVideo);
        } else {
            videoPlayer.setVisibility(View.GONE);
        }


    }


    @Override
    public void stopVideo() {
        videoController.stopVideo();
    }

    @Override
    public void startVideo() {

        videoController.startVideo();
    }

    @Override
    public void releaseVideo() {
        videoController.releaseVideo();
    }

    @Override
    public void restartVideo() {
        videoController.restartVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps a row that scrolls off screen from playing. Unregistering here
        // balances the register call in onAttachedToWindow.
        stopVideo();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void setBannerVisibility(int visibility) {
        banner.setVisibility(visibility);
    }

    @Override
    public void autoPlay() {
        // Automatic playback always passes true, so it reports a start just as an explicit
        // playVideo(true) would.
        this.playVideo(true);
    }

    @Override
    protected void reportExposure() {
        super.reportExposure();
        // An exposure event is sent only when both banner data and game info are bound. That also
        // protects getOriginModel, which reads both fields without null checks.
        if (gameInfo != null && bannerData != null) {
            ReportEvent event = new ReportEvent();
            event.origin = getOriginModel();
            event.gameId = gameInfo.getGameId() + "";
            ReportManager.getInstance().report(event);
        }
    }

    @Override
    public OriginModel getOriginModel() {
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.moduleId = bannerData.getModuleId();
        childOriginModel.blockId = bannerData.getBlockId();
        childOriginModel.trace = gameInfo.getTrace();
        childOriginModel.type = "module";
        return OriginModelFactory.create(parentOriginModel, childOriginModel, reportPosition);
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        // In case 1, a playing video is paused and marked for resuming, unless ConnectionManager
        // reports status 2. In case 2, the video resumes only if this handler paused it, and the
        // flag is cleared so it resumes at most once.
        switch (NetworkStateHelper.getNetworkType()) {
            case 1:
                if (videoPlayer.isPlaying()) {
                    if (!(ConnectionManager.getInstance().getNetStatus() == 2)) {
                        resumeAfterPause = true;
                        videoPlayer.pause();
                    }
                }
                break;
            case 2:
                if (!videoPlayer.isPlaying()) {
                    if (resumeAfterPause) {
                        resumeAfterPause = false;
                        videoPlayer.resume();
                    }
                }
        }
    }

}
