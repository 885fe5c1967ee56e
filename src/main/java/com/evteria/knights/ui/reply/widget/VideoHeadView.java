/*
 * Header that shows a video cover scaled to the screen, plays the video in a VideoPlayerPlugin it
 * adds as a child, and paints a blurred cover as its own background. bindData computes videoWidth
 * and videoHeight, sizes this view and the banner, and loads the cover. It also loads a
 * tenth-width cover that arrives in onSuccess and is blurred and cropped in the background.
 * PlayPosition events from EventBus toggle full screen, which resizes this view and changes the
 * activity orientation; leaving full screen re-runs bindData to restore the sizes. The host must
 * forward onResume and onPause, and EventBus registration follows attach and detach.
 */
package com.evteria.knights.ui.reply.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.image.CropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.reply.item.ViewpointVideoItem;
import com.evteria.knights.ui.viewpoint.request.AddViewCountTask;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoHeadView extends FrameLayout implements View.OnClickListener, ImageLoader.LoadCallback, VideoPlayerPlugin.PlayCallback {

    private RecyclerImageView banner;
    private DataNetVideoPlayBtn playButton;
    private VideoPlayerPlugin videoPlayer;
    private ViewPointVideoInfo videoInfo;
    /**
     * Read from a dimension resource; bindData uses it as the cap on the scaled height.
     */
    private int maxWidth;
    /**
     * Height used when the computed height is zero or negative.
     */
    private int minHeight;

    private int itemPosition;
    private int videoWidth;
    private int videoHeight;
    private CropTransformation cropTransformation;
    /**
     * Offset applied before play on the next play tap; onVideoCompleted resets it to 0 so a replay
     * starts from the beginning.
     */
    private long seekPosition;

    private ViewGroup.LayoutParams defaultParams;
    private FrameLayout.LayoutParams videoParams;
    private FullScreenListener fullScreenListener;
    /**
     * Once a level-2001 event sets this, network changes stop showing the data-network hint.
     */
    private boolean playerError = false;
    /**
     * Makes the data-network toast appear at most once for this view.
     */
    private boolean netHintShown = false;

    private ViewpointVideoItem viewData;
    /**
     * Set by setSeekTo and used up by the next bindData, which starts playback at that offset.
     */
    private long pendingSeek;

    private boolean visibleToUser = true;
    private boolean fullScreen = false;

    public VideoHeadView(@NonNull Context context) {
        super(context);
    }

    public VideoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        banner.setBackgroundResource(R.drawable.pic_empty_dark);
        playButton = (DataNetVideoPlayBtn) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        maxWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1600);
        minHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_608);
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void bindData(ViewpointVideoItem viewpointInfo, int position) {
        itemPosition = position;
        this.viewData = viewpointInfo;
        if (viewpointInfo == null) {
            videoInfo = null;
        } else {
            videoInfo = viewpointInfo.getVideoInfo();
        }
        if (videoInfo == null) {
            return;
        }
        //按照屏幕宽度比例计算
        float ds = ((float) videoInfo.getWidth()) / ScreenInfo.getInstance().getShortSide();
        videoWidth = (int) (videoInfo.getWidth() / ds);
        videoHeight = (int) (videoInfo.getHeight() / ds);

        // Tall videos are scaled down again so the height does not exceed maxWidth. Example:
        // 720x1280 on a 1080 short side first becomes 1080x1920; with maxWidth at 1600 px, bs =
        // 1.2 and the result is 900x1600.
        float bs = (float) videoHeight / maxWidth;
        if (bs > 1) {
            videoWidth = (int) (videoWidth / bs);
            videoHeight = (int) (videoHeight / bs);
        }
        if (videoHeight <= 0) {
            videoHeight = minHeight;
        }

        if (videoWidth <= 0) {
            videoWidth = ScreenInfo.getInstance().getShortSide();
        }

        // This view spans the parent's width at videoHeight, while the banner below is centered at
        // videoWidth.
        if (getLayoutParams() == null) {
            defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            setLayoutParams(defaultParams);
        } else {
            getLayoutParams().height = videoHeight;
        }

        // The field videoParams is created once and shared by the banner. Later binds, including
        // the one run on leaving full screen, write the new size into the same object.
        if (videoParams == null) {
            videoParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            videoParams.gravity = Gravity.CENTER;
            banner.setLayoutParams(videoParams);
        } else {
            videoParams.width = videoWidth;
            videoParams.height = videoHeight;
        }
        ImageLoader.getInstance().load(ImageUrl.create(VideoImageUrls.buildImageUrl(videoInfo.getCoverUrl(), videoWidth)), banner, R.drawable.pic_empty_dark);
        playButton.setSize(videoInfo.getFileSize());
        //缩小10倍
        String videoPreviewUrl = VideoImageUrls.buildImageUrl(videoInfo.getCoverUrl(), videoInfo.getWidth() / 10);
        ImageLoader.getInstance().loadPath(videoPreviewUrl, this);
        //跳转
        if (pendingSeek != 0) {
            seekPosition = pendingSeek;
            playButton.performClick();
            pendingSeek = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // Every tap tears down any existing player and builds a fresh one, so replays and
                // restarts always begin from a new player instance.
                if (videoInfo != null) {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                        videoPlayer.destroy();
                        videoPlayer.detachFromParent();
                        videoPlayer = null;
                    }
                    videoPlayer = new VideoPlayerPlugin(getContext());
                    videoPlayer.setOnVideoPlayCallBack(this);
                    videoPlayer.setTransMode(0);
                    if (getContext() instanceof BaseActivity) {
                        // When the host is a BaseActivity, its page data supplies the origin
                        // passed to the player.
                        ShareInfo shareInfo = ((BaseActivity) getContext()).getPageData(false);
                        videoPlayer.setOriginModel(shareInfo.origin);
                    }
                    videoPlayer.setVideoReportId(viewData.getDataId());
                    videoPlayer.setVideoReportType(2);

                    // This local shadows the videoParams field, so the banner's layout params are
                    // not touched here.
                    FrameLayout.LayoutParams videoParams ;
                    if (fullScreen) {
                        videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        videoParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    }
                    videoParams.gravity = Gravity.CENTER;
                    videoPlayer.setLayoutParams(videoParams);
                    addView(videoPlayer);
                    String path = videoInfo.getVideoUrl();
                    if (!TextUtils.isEmpty(path)) {
                        if (!path.startsWith("http://")) {
                            path = VideoImageUrls.buildVideoUrl(path);
                        }
                        // The seek is set before play so playback can start at the stored offset.
                        if (seekPosition != 0) {
                            videoPlayer.seekTo(seekPosition);
                        }
                        videoPlayer.play(path);
                        // The toast shows only when it has not been shown yet, the always-play
                        // setting is off and getNetworkType returns 1.
                        if (!netHintShown && !AppSettings.getInstance().isPlayVideoAlways() && DownloadHelper.getNetworkType() == 1) {
                            netHintShown = true;
                            AppUtils.showToast(getResources().getString(R.string.video_data_net_hint_toast, TextFormatter.formatFileSize(videoInfo.getFileSize())), Toast.LENGTH_LONG);
                        }
                        if (viewData != null) {
                            // A view-count task is queued each time playback starts with a
                            // non-empty path.
                            TaskExecutors.executeLevel2(new AddViewCountTask(viewData.getDataId()));
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and unregistration to detach, so events reach this view
        // only while it is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * visibleToUser starts true, as the view is made while its page shows, and is false between
     * onPause and onResume, so a video prepared while the page is away is paused.
     */
    @Override
    public void onVideoPrepared() {
        if (!visibleToUser) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onVideoCompleted() {
        //处于全屏时先退出全屏
        if(fullScreen){
            setVideoAreaFullScreen(false);
        }
        //退出播放时，断开引用，回去后不再起继续播放
        seekPosition = 0;
        // Clearing the player means the next play tap builds a new one.
        videoPlayer.destroy();
        videoPlayer.detachFromParent();
        videoPlayer = null;
    }

    @Override
    public void onContainerClick() {

    }

    @Override
    public void onBufferUpdate(int percent) {

    }

    @Override
    public void onVideoSeekComplete() {

    }

    @Override
    public void onSuccess(Object key, Bitmap bitamp) {
        // Receives the tenth-width cover requested in bindData; a null bitmap leaves the
        // background unchanged.
        if (bitamp != null) {
            loadBlurredBackground(bitamp);
        }
    }

    @Override
    public void onError(Object key) {

    }

    @Override
    public void onPlaceholder() {

    }

    /**
     * The blurred image is cropped to the screen's short side by the full screen height. The
     * callback sets the drawable as this view's background only when it is non-null.
     */
    private void loadBlurredBackground(final Bitmap finalBitmap) {
        this.cropTransformation = new CropTransformation();
        cropTransformation.setWidth(ScreenInfo.getInstance().getShortSide());
        cropTransformation.setHeight(ScreenUtils.getScreenHeight());

        BackgroundHandler.getInstance().post(new BackgroundTask() {
            @Override
            public boolean runOnMainThread() {
                return true;
            }

            @Override
            public Object compute() {
                return createDrawable();
            }

            public Drawable createDrawable() {
                // 25 is the largest radius ScriptIntrinsicBlur accepts.
                Bitmap bitmap = blurBitmap(finalBitmap, 25f);
                bitmap = cropTransformation.transform(bitmap);
                if (bitmap == null) {
                    return null;
                }
                return new BitmapDrawable(getResources(), bitmap);
            }
        }, new BackgroundTask.ResultCallback<Drawable>() {
            @Override
            public void onResult(Drawable resultData) {
                if (resultData != null) {
                    setBackground(resultData);
                }
            }
        });
    }

    /**
     * Writes the blurred pixels back into the bitmap it is given and returns that same bitmap. A
     * RenderScript context is created and destroyed on every call.
     */
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        RenderScript rs = RenderScript.create(getContext());
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(radius);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    @Subscribe
    public void onEvent(PlayPosition position) {
        if (position == null) {
            return;
        }
        // Level 1001 enters or leaves full screen according to active. Level 2001 marks a player
        // error and hides any data-network hint.
        if (position.level == 1001) {
            setVideoAreaFullScreen(position.active);
        } else if (2001 == position.level) {
            playerError = true;
            if (videoPlayer != null) {
                videoPlayer.dismissDataNetHint();
            }
        }
    }

    /**
     * The flag and the listener update even without a player, but the layout changes only while a
     * player exists. A video taller than it is wide stays portrait and fills the screen height.
     * Any other video switches the activity to landscape with its height set to the short side.
     */
    public void setVideoAreaFullScreen(boolean active) {
        fullScreen = active;
        if(fullScreenListener!=null){
            fullScreenListener.onFullScreenChanged(active);
        }
        if (videoPlayer != null) {
            if (fullScreen) {
                if (videoHeight > videoWidth) {
                    getLayoutParams().height = ScreenUtils.getScreenHeight();
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getLayoutParams().height = ScreenInfo.getInstance().getShortSide();
                }
                videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The shared field params go to the player here, so the banner stretches along
                // with it. On leaving full screen, the bindData call below writes videoWidth and
                // videoHeight back into this object.
                videoPlayer.setLayoutParams(videoParams);
            } else {
                videoPlayer.setFullScreen(false, false);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                bindData(viewData, itemPosition);
            }
            // Translation is reset on both enter and exit so the view is not left offset.
            setTranslationY(0);
            requestLayout();
        }

    }

    @Subscribe
    public void onEvent(NetworkChangeEvent event) {
        // For network type 1, the hint shows the duration and file size unless a player error was
        // recorded or always-play is on. Type 2 hides the hint.
        switch (DownloadHelper.getNetworkType()) {
            case 1:
                if (videoPlayer != null && !playerError && !AppSettings.getInstance().isPlayVideoAlways()) {
                    videoPlayer.showDataNetHint(TextFormatter.formatClock(videoInfo.getDuration()), TextFormatter.formatFileSize(videoInfo.getFileSize()));
                }
                break;
            case 2:
                if (videoPlayer != null) {
                    videoPlayer.dismissDataNetHint();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resumes only a player that is not already resumed; onPause mirrors this and also clears
     * visibleToUser for onVideoPrepared.
     */
    public void onResume() {
        visibleToUser = true;
        if (videoPlayer != null && !videoPlayer.isResumed()) {
            videoPlayer.resume();
        }
    }
    public void onPause() {
        visibleToUser = false;
        if (videoPlayer != null && videoPlayer.isResumed()) {
            videoPlayer.pause();
        }
    }

    public interface FullScreenListener{
        void onFullScreenChanged(boolean active);
    }

    /**
     * Destroys the player but keeps the reference and leaves it attached as a child.
     */
    public void stopPlayback() {
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
    }

    /**
     * Takes effect on the next bindData, which seeks and starts playback.
     */
    public void setSeekTo(long position) {
        pendingSeek = position;
    }
}
