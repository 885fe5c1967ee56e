/*
 * Wraps a texture-backed video view in a layout that adds a loading spinner, a seek-bar control
 * area, a mobile-data warning overlay and rounded-corner clipping. Commands flow down to the
 * presenter taken from the video view (play, pause, seek, volume). The presenter calls back
 * through the PlaybackListener and audio-focus methods, which update loading state, controls,
 * EventBus PlayPosition events and report messages. The flags loaded, resumed, prepared and
 * playing are shared by these paths: play() starts loading, onPrepared() then resumes playback
 * itself, and stop() clears loaded, which ends the 500 ms progress polling loop. release() tears
 * down the animator, handler, presenter and bindings.
 */
package com.evteria.knights.player.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.VideoReportHandler;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.listener.PlaybackListener;
import com.evteria.knights.player.listener.SeekListener;
import com.evteria.knights.player.presenter.PlayerContract;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.PlayReport;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放器, 负责视频播放Ui层与数据层交互
 */
public class VideoPlayerPlugin extends RelativeLayout implements AudioManager.OnAudioFocusChangeListener, PlaybackListener,
        SeekListener {
    private static final String TAG = "VideoPlayerPresenter:VideoPlayerPlugin";

    @BindView(R.id.loading_iv)
    protected View mLoadingView;
    /**
     * Obtained from mVideoView in init; all playback commands go through it, and it reports back
     * through this view's listener methods.
     */
    protected PlayerContract presenter;
    /**
     * Eight 100 ms steps that restart themselves from onAnimationEnd, so the spinner keeps turning
     * while shown.
     */
    protected AnimatorSet loadingAnimator;
    @BindView(R.id.video_view)
    protected VideoPlayerTextureView mVideoView;
    @BindView(R.id.seek_bar_container)
    protected VideoSeekBar mSeekBarArea;
    @BindView(R.id.data_net_area)
    protected ViewGroup mDataNetArea;
    @BindView(R.id.date_net_duration)
    protected TextView mDateNetDuration;
    @BindView(R.id.date_net_size)
    protected TextView mDateNetSize;
    /**
     * Only DETAIL shows the interactive controls and auto-hide; other types hide them and forward
     * container clicks to the callback.
     */
    private VideoType videoType = VideoType.DETAIL;
    /**
     * Set by play and resume, cleared by pause, stop and completion; kept apart from resumed,
     * which onCompletion leaves untouched.
     */
    private boolean playing = false;

    public VideoPlayerPlugin(Context context) {
        this(context, null);
    }

    public VideoPlayerPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * True from play() until stop(); the progress loop keeps rescheduling itself only while it is
     * set.
     */
    protected boolean loaded = false;
    protected boolean resumed = false;
    /**
     * Cleared by play and set by onPrepared; the controls can be enabled and auto-hidden only once
     * it is true.
     */
    protected boolean prepared = false;
    /**
     * Read from the shared app setting and written back by setSoundsOn, so the mute choice carries
     * over to other players.
     */
    protected boolean soundsOn = AppSettings.getInstance().getPlayVideoSound();
    protected boolean fullScreen = false;
    protected boolean seekBarEnabled = true;
    /**
     * True while the user drags the seek bar, so the progress loop stops overwriting
     * currentPosition during the drag.
     */
    protected boolean userSeeking = false;
    protected boolean completed = false;
    /**
     * Position to seek to once the next play() is prepared; 0 means from the start.
     */
    protected long startPosition = 0;

    /**
     * Milliseconds the expanded controls stay up before seekBarHider collapses them.
     */
    protected long seekBarHideDelay = 1500;

    protected int retryCount = 0;


    protected String videoPath;
    /**
     * Sampled from the presenter every 500 ms by progressUpdater, or set from the seek bar while
     * dragging; used for the pause report and for the seek when the drag ends.
     */
    protected long currentPosition = 0;
    protected long duration = 0;
    protected Handler handler;
    private PlayCallback callback;
    protected long playerId;
    protected long groupId;
    private Unbinder unbinder;

    private int reportType;
    private String reportId;
    private OriginModel originModel;

    protected View inflateLayout(Context context) {
        return inflate(context, R.layout.video_player_plugin, this);
    }

    protected void init(Context context) {
        // The hash code serves as the id carried in every PlayPosition event from this view.
        playerId = this.hashCode();
        inflateLayout(context);
        // Binding must follow inflation and come before the next line, because mVideoView is only
        // set once ButterKnife binds the layout.
        unbinder = ButterKnife.bind(this);
        // Main-looper handler, so progress polling, control hiding and focus-loss pauses all run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        presenter = mVideoView.getVideoPresenter();
        presenter.setPlaybackListener(this);
        presenter.setAudioFocusListener(this);
        initLoadingAnimator();
        mSeekBarArea.setVideoSeekBarListener(this);
        // Canvas.clipPath, used in onDraw for rounded corners, is not supported by hardware
        // acceleration below API 18, so older devices draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void release() {
        // Listeners are removed before end() so onAnimationEnd cannot restart the spinner during
        // teardown.
        if (loadingAnimator != null) {
            loadingAnimator.removeAllListeners();
            loadingAnimator.end();
            loadingAnimator = null;
        }
        // Drops pending progressUpdater, seekBarHider and size-update runnables so none of them
        // touch the released presenter.
        handler.removeCallbacksAndMessages(null);
        detachFromParent();
        presenter.release();
        callback = null;
        // Unbinding nulls the bound views, which is why other methods check mSeekBarArea for null.
        unbinder.unbind();
    }

    public void play(String videoPath) {
        // An empty or null path is ignored, leaving all state as it was.
        if (TextUtils.isEmpty(videoPath))
            return;
        // Cleared until onPrepared, so the controls set up below are shown disabled while loading.
        prepared = false;
        setSeekBarAreaTwoSide(false);
        showLoading();
        // Volume is reapplied from the saved setting on each play, so a mute toggled in another
        // player takes effect here.
        this.soundsOn = AppSettings.getInstance().getPlayVideoSound();
        this.setSoundsOn(soundsOn);
        presenter.play(videoPath);
        LogSettings.logObjectTagged(TAG, "play videoPath == " + videoPath);
        this.videoPath = videoPath;
        // Removing before reposting keeps a single progress loop even when play() is called again
        // while one is pending.
        handler.removeCallbacks(progressUpdater);
        // Zeroing both means an early pause() sends no report until the progress loop has sampled
        // real values.
        currentPosition = 0;
        duration = 0;
        handler.postDelayed(progressUpdater, 500);
        loaded = true;
        playing = true;
        completed = false;
        // List players keep a transparent background; all other types show black around the video.
        if (videoType != VideoType.LIST) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setOriginModel(OriginModel originModel) {
        this.originModel = originModel;
    }

    public void setVideoReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setVideoReportId(String videoReportId) {
        this.reportId = videoReportId;
    }

    public void resume() {
        LogSettings.logObjectTagged(TAG, "resume:" + this.getPlayerId());
        presenter.resume();
        // The play button reflects resumed, so the flag must be set before the button is updated.
        resumed = true;
        playing = true;
        if (mSeekBarArea != null) {
            mSeekBarArea.setPlayBtnState(resumed);
        }
        this.soundsOn = AppSettings.getInstance().getPlayVideoSound();
        this.setSoundsOn(soundsOn);
        setSeekBarAreaTwoSide(true);
        EventBus.getDefault().post(new PlayPosition(playerId, 1004));
        // Keeps the screen on while playing; this is only possible when the context is an
        // Activity.
        if(getContext() instanceof Activity){
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void pause() {

        // A PlayReport with what 3 is sent only when something is loaded and both position and
        // duration have been sampled, so not right after play() zeroed them.
        if (loaded && currentPosition != 0 && duration != 0) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = new PlayReport(reportId, videoPath, duration, currentPosition, reportType, originModel);
            VideoReportHandler.getInstance().sendMessage(msg);
        }

        LogSettings.logObjectTagged(TAG, "pause:" + this.getPlayerId());
        presenter.pause();
        resumed = false;
        playing = false;
        if (mSeekBarArea != null) {
            mSeekBarArea.setPlayBtnState(resumed);
        }
        setSeekBarAreaTwoSide(true);
        EventBus.getDefault().post(new PlayPosition(playerId, 1005));
        if(getContext() instanceof Activity){
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
    }

    public void stop() {
        // pause() runs first while loaded is still true so its report goes out; clearing loaded
        // then ends the progress loop at its next tick.
        pause();
        presenter.stop();
        loaded = false;
        playing = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void seekTo(long time) {
        presenter.seekTo(time);
    }

    /**
     * Consumed once by onPrepared, which seeks there and resets it to 0.
     */
    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * play() was called and no stop() since.
     */
    public boolean isStarted() {
        return loaded;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void reset() {
        stop();
    }


    public void setTransMode(int transMode) {
        if (presenter != null)
            presenter.setTransMode(transMode);
    }

    public long getTotalTime() {
        return duration;
    }

    public void destroy() {
        release();
    }

    public void setOnVideoPlayCallBack(PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Persists the choice, maps it to full volume 1.0 or silence 0.0 on the presenter, and mirrors
     * it on the sound button.
     */
    public void setSoundsOn(boolean soundsOn) {
        this.soundsOn = soundsOn;
        AppSettings.getInstance().setPlayVideoSound(this.soundsOn);
        float level = 0f;
        if (this.soundsOn) {
            level = 1.0f;
        }
        presenter.setVolume(level);
        if (mSeekBarArea != null) {
            mSeekBarArea.setSoundsBtnState(soundsOn);
        }
    }

    public void setFullScrnBtnVisible(boolean visible) {
        if (mSeekBarArea != null) {
            mSeekBarArea.setFullScrnBtnVisible(visible);
        }
    }


    public long getCurrentPosition() {
        // Queries the presenter directly, unlike the currentPosition field, which lags by up to
        // one 500 ms tick.
        return presenter.getCurrentPosition();
    }

    public long getPlayerId() {
        return playerId;
    }

    public String getVideoUrl() {
        return videoPath;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPresenterReady() {
        // False when there is no presenter; otherwise returns the presenter's isSuspended() state.
        return presenter == null ? false : presenter.isSuspended();
    }

    public void setFullScreen(boolean isFullScreen, boolean notify) {
        fullScreen = isFullScreen;
        if (mSeekBarArea != null) {
            mSeekBarArea.setFullScreenBtnState(fullScreen);
        }
        if (notify) {
            EventBus.getDefault().post(new PlayPosition(playerId, 1001, fullScreen));
        }
        // Resizing runs 200 ms later through the handler, after the full-screen state has changed.
        postVideoSizeUpdate();
    }

    public void showDataNetHint(String duration, String size) {
        // Shown only when both strings are non-empty and the hint is not already up; a playing
        // video is paused first.
        if (!TextUtils.isEmpty(duration) && !TextUtils.isEmpty(size)) {
            if (mDataNetArea.getVisibility() != View.VISIBLE) {
                if (resumed) {
                    pause();
                }
                mDataNetArea.setVisibility(View.VISIBLE);
                mDateNetDuration.setText(TextFormatter.formatResString(R.string.video_data_net_hint_duration, new Object[]{duration}));
                mDateNetSize.setText(TextFormatter.formatResString(R.string.video_data_net_hint_size, new Object[]{size}));
            }
        }
    }

    public void dismissDataNetHint() {
        // Closing the hint restarts playback: play() from videoPath if nothing is loaded, or
        // resume() if paused.
        if (mDataNetArea.getVisibility() == View.VISIBLE) {
            mDataNetArea.setVisibility(View.GONE);
            if (!loaded) {
                this.play(videoPath);
            } else if (!resumed) {
                this.resume();
            }
        }
    }

    public void setSeekBarAreaTwoSide(boolean displayable) {
        // Any pending auto-hide is cancelled so each call starts a fresh countdown.
        if (seekBarHideDelay > 0) {
            handler.removeCallbacks(seekBarHider);
        }
        if (mSeekBarArea != null) {
            if (videoType == VideoType.DETAIL) {
                // Controls are enabled only once prepared and allowed; displayable chooses
                // expanded or compact mode.
                mSeekBarArea.updateControlMode((prepared && seekBarEnabled), displayable);
                // Auto-hide is armed only for the expanded, active state; for example, after a tap
                // while playing the controls collapse 1500 ms later.
                if (prepared && seekBarEnabled && displayable) {
                    handler.postDelayed(seekBarHider, seekBarHideDelay);
                }
            } else {
                mSeekBarArea.hideControls();
            }
        }
    }

    public void detachFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public long getmGroupId() {
        return groupId;
    }

    public void setmGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setVideoType(VideoType type) {
        // applyVideoType runs before the field changes, and only when the type actually differs.
        if (videoType != type) {
            applyVideoType(type);
            videoType = type;
        }
    }

    public void applyVideoType(VideoType type) {
        if (mSeekBarArea != null) {
            if (type == VideoType.DETAIL) {
                mSeekBarArea.refreshControls();
            } else {
                mSeekBarArea.hideControls();
            }
        }
    }

    @OnClick({R.id.seek_bar_container, R.id.date_net_btn, R.id.data_net_area})
    public void onClick(View view) {
        // Taps on data_net_area match no case, so the overlay absorbs them without acting.
        switch (view.getId()) {
            case R.id.seek_bar_container:
                if (videoType == VideoType.DETAIL) {
                    if (mSeekBarArea != null) {
                        // Toggles the controls: a tap in full mode collapses them, and a tap in
                        // compact mode expands them.
                        setSeekBarAreaTwoSide(!mSeekBarArea.isFullMode());
                    }
                } else {
                    if (callback != null) {
                        callback.onContainerClick();
                    }
                }
                break;
            case R.id.date_net_btn:
                // Posts PlayPosition code 2001 with a true flag for EventBus subscribers to
                // handle.
                EventBus.getDefault().post(new PlayPosition(playerId, 2001, true));
                break;
        }
    }


    protected void showLoading() {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.VISIBLE);
        if (loadingAnimator != null)
            loadingAnimator.start();
    }

    protected void hideLoading() {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.INVISIBLE);
        if (loadingAnimator != null)
            loadingAnimator.end();
    }

    private void postVideoSizeUpdate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.updateVideoSize();
                }
            }
        }, 200);
    }

    /**
     * progress updater
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                // Sampling is skipped while dragging, while paused, or when the presenter is not
                // playable, but the loop still reschedules.
                if (!userSeeking && resumed && presenter.isPlayable()) {
                    currentPosition = presenter.getCurrentPosition();
                    duration = presenter.getDuration();
                    // Position is clamped to duration when it overshoots or the presenter is
                    // suspended, so the bar never passes the end.
                    if (currentPosition > duration || presenter.isSuspended()) {
                        currentPosition = duration;
                    }
                    if (mSeekBarArea != null)
                        mSeekBarArea.updateProgress(currentPosition, duration, true);
                }
                // The loop lives only while loaded; after stop() it ends at the next tick.
                if (loaded) {
                    handler.postDelayed(progressUpdater, 500);
                }
            }
        }
    };

    /**
     * hide seek bar
     */
    Runnable seekBarHider = new Runnable() {
        @Override
        public void run() {
            if (mSeekBarArea != null) {
                // Collapses the controls if still playing; when paused (!resumed) they stay
                // expanded.
                mSeekBarArea.updateControlMode((prepared && seekBarEnabled), !resumed);
            }
        }
    };

    public void initLoadingAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet set;
        ObjectAnimator rotation;
        for (int i = 0; i < 8; i++) {
            // Start and end angles are equal, so each step holds one of eight 45-degree
            // orientations for 100 ms, giving a stepped spin every 800 ms.
            rotation = ObjectAnimator.ofFloat(mLoadingView, "rotation", 45 * i, 45 * i);
            set = new AnimatorSet();
            set.play(rotation);
            set.setDuration(100);
            animatorList.add(set);
        }
        loadingAnimator = new AnimatorSet();
        loadingAnimator.playSequentially(animatorList);
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting on end loops the spinner indefinitely; release() removes this
                // listener before ending it.
                if (loadingAnimator != null)
                    loadingAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Permanent or transient focus loss pauses on the main thread; other focus changes
                // are ignored.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                    }
                });
                break;
        }
    }

    @Override
    public void onPrepared() {
        hideLoading();
        prepared = true;
        // A pending start position is applied once and cleared, so a later replay starts from the
        // beginning.
        if (startPosition > 0) {
            presenter.seekTo(startPosition);
            startPosition = 0;
        }
        // Playback starts automatically after preparation; callers do not need to call resume()
        // themselves.
        resume();
        // Runs after resume() so the controls end in compact mode, replacing the expanded state
        // that resume() set.
        setSeekBarAreaTwoSide(false);
        if (this.callback != null) {
            callback.onVideoPrepared();
        }

        EventBus.getDefault().post(new PlayPosition(playerId, 1003));

        // A PlayReport with what 1 and zero positions is sent on every preparation.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new PlayReport(reportId, videoPath, 0, 0, reportType, originModel);
        VideoReportHandler.getInstance().sendMessage(msg);

        if(getContext() instanceof Activity){
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCompletion(int previousState) {
        LogSettings.logObjectTagged(TAG, "onCompletion");
        // A previous state of -1 (error) suppresses the completion report; the PlayPosition event is still
        // posted.
        if (previousState != -1) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = new PlayReport(reportId, videoPath, 0, 0, reportType, originModel);
            VideoReportHandler.getInstance().sendMessage(msg);
        }
        EventBus.getDefault().post(new PlayPosition(playerId, 1002));
        if (callback != null) {
            callback.onVideoCompleted();
        }
        playing = false;
        completed = true;
        if(getContext() instanceof Activity){
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onError(int what, int extra) {
        LogSettings.logObjectTagged(TAG, "errCode:" + what + " extra:" + extra);
        EventBus.getDefault().post(new PlayPosition(playerId, 1006));
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (callback != null) {
            callback.onBufferUpdate(percent);
        }
        // Buffer progress is drawn on the seek bar only for LIST and DARK_LIST; the callback
        // receives it for every type.
        if (videoType == VideoType.LIST || videoType == VideoType.DARK_LIST) {
            if (mSeekBarArea != null) {
                mSeekBarArea.setBufferUpdating(percent);
            }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        LogSettings.logObjectTagged(TAG, "onInfo:" + what);
        switch (what) {
            // Code -9001 sets the play button to its paused look without changing any playback
            // flags.
            case -9001:
                if (mSeekBarArea != null) {
                    mSeekBarArea.setPlayBtnState(false);
                }
                break;
            // buffering start
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading();
                break;
            // buffering end
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoading();
                break;

        }
    }

    @Override
    public void onSeekComplete() {
        if (callback != null) {
            callback.onVideoSeekComplete();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (duration > 0) {
            if (fromUser) {
                // Converts 0–100 progress to milliseconds in long arithmetic, e.g. duration 60000
                // and progress 25 give 15000; the presenter is not seeked until the drag ends.
                currentPosition = duration * progress / 100;
                if (mSeekBarArea != null) {
                    mSeekBarArea.updateProgress(currentPosition, duration, false);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
        if (seekBarHideDelay > 0) {
            handler.removeCallbacks(seekBarHider);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (presenter != null) {
            // Negative positions are clamped to 0, and playback is resumed if needed before
            // seeking to the dragged position.
            if (currentPosition < 0) {
                currentPosition = 0;
            }
            if (!resumed || !presenter.isPlaying()) {
                resume();
            }
            presenter.seekTo(currentPosition);
        }
        userSeeking = false;
        setSeekBarAreaTwoSide(true);
    }

    @Override
    public void onPlayBtnClick() {
        // Before anything is loaded, the button plays the last path; afterwards it toggles between
        // pause and resume.
        if (!loaded) {
            this.play(videoPath);
        } else if (resumed) {
            this.pause();
        } else {
            this.resume();
        }
    }

    @Override
    public void onFullScreenBtnClick() {
        setFullScreen(!fullScreen, true);
        setSeekBarAreaTwoSide(true);
    }

    @Override
    public void onSoundsBtnClick() {
        setSoundsOn(!soundsOn);
        if (mSeekBarArea != null) {
            setSeekBarAreaTwoSide(true);
        }
    }

    public void setVideoProgressBarVisibility(int visibility) {
        if (mSeekBarArea != null) {
            mSeekBarArea.setVideoProgressBarVisibility(visibility);
        }
    }

    /**
     * Dropping the reference makes all later seek-bar updates no-ops through their null checks.
     */
    public void releaseSeekBar() {
        if (mSeekBarArea != null) {
            mSeekBarArea = null;
        }
    }

    public enum VideoType {
        LIST,
        DETAIL,
        DARK_LIST,
        EDIT
    }

    /**
     * Optional hooks set through setOnVideoPlayCallBack; each is invoked only when a callback is
     * set.
     */
    public interface PlayCallback {
        void onBufferUpdate(int percent);

        void onVideoPrepared();

        void onVideoCompleted();

        void onContainerClick();

        void onVideoSeekComplete();
    }

    // corner bits: top left, top right, bottom right, bottom left
    private int[] cornerFlags = new int[] {1, 2, 4, 8};
    /**
     * Four x/y radius pairs in the corner order above, the layout Path.addRoundRect expects; they
     * start at zero, so there is no rounding until setCornerRadii runs.
     */
    private float[] cornerRadii = new float[8];
    private Path clipPath;

    /**
     * Set the radius of separate corners.
     *
     * @param shapeFlag The flag denotes which corners to be rounded.
     * @param radius The radius of the corners.
     */
    public void setCornerRadii(int shapeFlag, int radius) {
        // XOR with 0xf inverts the four bits, so corners set in shapeFlag get the radius and the
        // rest stay square; e.g. shapeFlag 3 gives actualFlag 12, rounding only the top two
        // corners.
        int actualFlag = shapeFlag ^ 0xf;
        for (int i = 0; i < cornerFlags.length; i++) {
            if ((cornerFlags[i] & actualFlag) != 0) {
                cornerRadii[i * 2] = 0;
                cornerRadii[i * 2 + 1] = 0;
            } else {
                cornerRadii[i * 2] = radius;
                cornerRadii[i * 2 + 1] = radius;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt on every draw from the current size, so new radii and size changes
        // apply at the next draw.
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
