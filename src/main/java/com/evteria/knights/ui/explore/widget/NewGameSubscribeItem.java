/*
 * A list row for a game that can be subscribed, showing its banner, icon, name, tags, a subscribe
 * button with a subscriber-count line, and an inline video. onFinishInflate finds the child views
 * and creates the VideoPlayerPlugin and the ModuleVideoPresenter that drives it. bindData must
 * then supply a GameInfoData; most later callbacks do nothing while gameInfo is null. The item is
 * the player's callback, the presenter's VideoHost, the subscribe button's result listener and the
 * tag view's click listener, so video, subscription and navigation events all come back here.
 * While attached it is registered on the default EventBus, so network changes can pause and resume
 * playback.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;
import com.evteria.knights.ui.module.ModuleVideoPresenter;
import com.evteria.knights.ui.module.VideoHost;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewGameSubscribeItem extends BaseLinearLayout implements ResultListener<Void>,
        VideoPlayerPlugin.PlayCallback, VideoHost, ModuleItemView,
        GameTagView.TagClickListener, OnItemClickListener {
    /**
     * Size handed out by getViewSize, read once from a dimension resource in onFinishInflate.
     */
    private int viewSize;
    private RelativeLayout videoArea;
    private VideoPlayerPlugin videoPlayer;
    private RoundedCornersTransformation bannerOptions;
    private RoundedCornersTransformation iconOptions;
    private RecyclerImageView gameIcon;
    private TextView gameName;
    private TextView scoreView;
    private GameTagView tagView;
    private TextView subscribeInfoView;
    private SubscribeButton subscribeButton;
    private RecyclerImageView banner;
    private View divider;
    private GameInfoData gameInfo;
    private ModuleVideoPresenter videoController;
    /**
     * List position from the last bindData, written as "L" plus the number in origin models and
     * report bundles, so position 3 becomes "L3".
     */
    private int reportPosition;
    /**
     * Marks a pause made by the network handler, so that handler only resumes playback it paused
     * itself; cleared on every bind.
     */
    private boolean pausedByNetwork;
    private ImageView playButton;
    private int paddingSize;

    public NewGameSubscribeItem(Context context) {
        super(context);
    }

    public NewGameSubscribeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameIcon = (RecyclerImageView) findViewById(R.id.game_icon);
        gameName = (TextView) findViewById(R.id.game_name);
        scoreView = (TextView) findViewById(R.id.score);
        tagView = (GameTagView) findViewById(R.id.tag);
        tagView.setGameTagClickListener(this);
        tagView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_500));
        tagView.setAllNeedBackground(true);
        subscribeInfoView = (TextView) findViewById(R.id.subscribe_info);
        subscribeButton = (SubscribeButton) findViewById(R.id.subscribe_btn);
        subscribeButton.setSubscribeCallback(this);
        iconOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_12), 15);
        banner = (RecyclerImageView) findViewById(R.id.banner);
        videoArea = (RelativeLayout) findViewById(R.id.video_area);
        divider = findViewById(R.id.divider);

        playButton = (ImageView) findViewById(R.id.home_page_play_btn);
        // With auto-play off, a tap starts playback by hand. The button is hidden in either case,
        // and setPlayBtnVisibility keeps it hidden when auto-play is on.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppSettings.getInstance().shouldAutoPlayVideo()) {
                    playVideo(false);
                }
                setPlayBtnVisibility(View.GONE);
            }
        });

        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        // Index 0 puts the player first among the video area's children, so the other children are
        // drawn over it.
        videoArea.addView(videoPlayer, 0);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        // The presenter calls back into this item as its host and controls the player; the play,
        // stop, release and fullscreen methods below all delegate to it.
        videoController = new ModuleVideoPresenter(getContext(), this);
        videoController.setPlayer(videoPlayer);

        paddingSize = getResources().getDimensionPixelSize(R.dimen.main_padding_16);
        bannerOptions = new RoundedCornersTransformation(paddingSize, 3);
        viewSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_564);
    }

    /**
     * With null data only the flag, position and gameInfo change; the views keep what the previous
     * bind showed, and clicks and video calls become no-ops.
     */
    public void bindData(GameInfoData data, int position, boolean showDivider) {
        pausedByNetwork = false;
        reportPosition = position;
        gameInfo = data;
        if (gameInfo != null) {
            banner.setVisibility(VISIBLE);
            // The same thumbnail URL is built again in onItemClick and passed to GameInfoActivity
            // together with the banner view.
            ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(url, banner, bannerOptions, R.drawable.pic_empty_dark);

            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(gameInfo.getCornerIcon(80)), gameIcon,
                    iconOptions, R.drawable.game_icon_empty_dark);

            gameName.setText(gameInfo.getDisplayName());
            scoreView.setVisibility(GONE);
            List<GameInfoData.Tag> tagList = gameInfo.getTags();
            if (!AppUtils.isListEmpty(tagList)) {
                tagView.setVisibility(VISIBLE);
                // Tag names are copied in list order; onTagClick later matches a clicked name
                // against these same tags to find its URL.
                List<String> tags = new ArrayList<>(tagList.size());
                for (int i = 0; i < tagList.size(); ++i) {
                    tags.add(tagList.get(i).getName());
                }
                tagView.setTags(tags);
            } else {
                tagView.setVisibility(GONE);

            }
            // The button only appears if the game has videos and auto-play is off; see
            // setPlayBtnVisibility.
            setPlayBtnVisibility(VISIBLE);
            divider.setVisibility(showDivider ? VISIBLE : GONE);
            // bindGame registers the button for this game's subscribe state. updateSubscribeInfo
            // then writes the count line from the newly bound game.
            subscribeButton.bindGame(data);
            updateSubscribeInfo();
        }
    }

    /**
     * Only games where isSubscribed() holds get their count line written; for others it is
     * cleared. The subscriber count and publish time are each coloured white where they first
     * occur in the formatted text. For example, a count of 1200 colours the first "1200".
     */
    private void updateSubscribeInfo() {
        if (gameInfo != null && gameInfo.isSubscribed()) {

            GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
            // The count becomes its decimal string so it can be searched for in the formatted
            // text; indexOf needs the exact same characters the format produced.
            String subscribeCount = "" + subscribeInfo.getSubscribeCount();
            String arrivedDays = subscribeInfo.getOnlineTime();
            String text = getResources().getString(R.string.discovery_subscribe_format, subscribeCount, arrivedDays);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.white));
            int start = text.indexOf(subscribeCount);
            int end = text.indexOf(subscribeCount) + subscribeCount.length();
            builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            span = new ForegroundColorSpan(getResources().getColor(R.color.white));
            start = text.indexOf(arrivedDays);
            end = text.indexOf(arrivedDays) + arrivedDays.length();
            builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            subscribeInfoView.setText(builder);
        } else {
            subscribeInfoView.setText("");
        }
    }

    @Override
    public void setBannerVisibility(int visibility) {
        banner.setVisibility(visibility);
        setPlayBtnVisibility(visibility);
    }

    @Override
    public void resetVideo() {
        // Resetting replays the selected video with autoPlay set to true.
        playVideo(true);
    }

    @Override
    public OriginModel getOriginModel() {
        // Copies the activity's origin model with this row's position field, for example "L3" for
        // position 3. Returns null when the view's context is not a BaseActivity.
        return getContext() instanceof BaseActivity ?
                OriginModelUtils.cloneWithFields(((BaseActivity) getContext()).getOriginModel(false), "L" + reportPosition, null) : null;
    }

    @Override
    public int getVideoType() {
        return 1;
    }

    @Override
    public String getVideoId() {
        // The game id as a string, or null before a game is bound.
        return gameInfo == null ? null : "" + gameInfo.getGameId();
    }

    @Override
    public void onVideoPrepared() {
        // Once the video is prepared the presenter resumes it, and the play button is hidden
        // because playback is under way.
        videoController.resume();
        setPlayBtnVisibility(GONE);
    }

    @Override
    public void onVideoCompleted() {
        if (gameInfo != null)
            videoController.reset();
    }

    @Override
    public void onContainerClick() {
        // A tap on the player opens the game's detail page, exactly like a tap on the row.
        onItemClick(this, reportPosition);
    }

    @Override
    public void onBufferUpdate(int percent) {
        if (gameInfo != null)
            videoController.onPlayProgress(percent);
    }

    @Override
    public void onVideoSeekComplete() {
    }

    @Override
    public int getViewSize() {
        return viewSize;
    }

    @Override
    public void playVideo(boolean autoPlay) {
        if (gameInfo != null) {
            ArrayList<GameInfoData.VideoInfo> videoInfoList = gameInfo.getVideos();
            if (!AppUtils.isListEmpty(videoInfoList)) {
                GameInfoData.VideoInfo videoInfo = null;
                // stop at the "480" entry if there is one
                for (int i = 0; i < videoInfoList.size(); ++i) {
                    if (TextUtils.equals(videoInfoList.get(i).getKey(), "480")) {
                        videoInfo = videoInfoList.get(i);
                        break;
                    }
                }
                // Without a "480" entry the first entry is used.
                if (videoInfo == null) {
                    videoInfo = videoInfoList.get(0);
                }
                videoController.playGameInfoVideo(autoPlay, videoInfo);
            } else {
                // With no videos the player view is hidden and nothing is played.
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
    public void onItemClick(View view, int position) {
        if (gameInfo != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.type = gameInfo.getTraceId();
            bundle.putString("report_position", "L" + reportPosition);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0, ImageUrlBuilder.buildThumbnailUrlBySize(8, gameInfo.getBanner()), banner, bundle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopVideo();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        switch (DownloadHelper.getNetworkType()) {

            case 1:
                if (videoPlayer.isPlaying() && AppSettings.getInstance().getPlayVideo() != 2) {
                    pausedByNetwork = true;
                    videoPlayer.pause();
                }
                break;
            case 2:
                if (!videoPlayer.isPlaying() && pausedByNetwork) {
                    pausedByNetwork = false;
                    videoPlayer.resume();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(Void result) {
        if (gameInfo != null) {
            GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
            if (subscribeInfo != null) {
                subscribeInfo.updateSubscribed();
            }
            updateSubscribeInfo();
        }
    }

    @Override
    public void onCode(int code) {
    }

    @Override
    public void onTagClick(String tag) {
        LogFacade.error("OnTagClick tag=" + tag);
        Bundle passBundle = new Bundle();
        passBundle.putBoolean("report_activity_layer", false);
        if (gameInfo == null || TextUtils.isEmpty(tag)) {
            return;
        }
        ArrayList<GameInfoData.Tag> tags = gameInfo.getTags();
        if (AppUtils.isListEmpty(tags)) {
            return;
        }
        for (int i = 0; i < tags.size(); ++i) {
            GameInfoData.Tag t = tags.get(i);
            if (t != null && TextUtils.equals(tag, t.getName())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(t.getActUrl()));
                intent.putExtra("bundle_key_pass_through", passBundle);
                LaunchUtils.startActivity(getContext(), intent);
                break;
            }
        }
    }

    public void setPlayBtnVisibility(int visibility) {
        // The requested visibility is applied only when a game with at least one video is bound
        // and auto-play is off. Otherwise the button is GONE; for example, VISIBLE with auto-play
        // on still gives GONE.
        if (gameInfo != null && !AppUtils.isListEmpty(gameInfo.getVideos()) && !AppSettings.getInstance().shouldAutoPlayVideo()) {
            playButton.setVisibility(visibility);
        } else {
            playButton.setVisibility(GONE);
        }
    }
}
