/*
 * Drives one Android MediaPlayer that draws onto a Surface wrapped around a TextureView's
 * SurfaceTexture. The public commands play, resume, pause, stop and release only post messages to
 * a private HandlerThread, so the player work runs there in the order the commands were posted.
 * Each of the first four first drops any pending message with its own code, and release drops
 * every pending message. The volatile playerState is written on that thread and by the MediaPlayer
 * callbacks, and callers read it through isPlayable, isPlaying and isSuspended. Surface callbacks
 * swap the Surface through resetSurface, and the play and resume handlers wait up to 1600 ms for a
 * Surface, re-posting themselves a limited number of times.
 */
package com.evteria.knights.player.presenter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.listener.PlaybackListener;
import com.evteria.knights.player.view.VideoPlayerTextureView;

/**
 * 视频播放presenter
 */
public class VideoPlayerPresenter implements PlayerContract, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {

    /**
     * Also used as the name of the worker HandlerThread.
     */
    private static final String TAG = "VideoPlayerPresenter";

    //operate code
    protected static final int CODE_VIDEO_PLAY = 1001;
    /**
     * 停止
     */
    protected static final int CODE_VIDEO_STOP = 1002;
    /**
     * 释放资源
     */
    protected static final int CODE_VIDEO_RELEASE = 1003;
    /**
     * 继续播放
     */
    protected static final int CODE_VIDEO_RESUME = 1004;
    /**
     * 暂停播放
     */
    protected static final int CODE_VIDEO_PAUSE = 1005;

    /**
     * playerState
     */
    protected static final int PLAYER_STATE_IDLE = 0;
    protected static final int PLAYER_STATE_PREPARING = 1;
    protected static final int PLAYER_STATE_PREPARED = 2;
    protected static final int PLAYER_STATE_STARTED = 3;
    protected static final int PLAYER_STATE_PAUSED = 4;
    protected static final int PLAYER_STATE_FINISHED = 5;
    /**
     * Set by onCompletion, which also follows a MediaPlayer error because onError returns false;
     * the source stays loaded, so resume seeks to pendingSeekPosition and starts again.
     */
    protected static final int PLAYER_STATE_PLAYABLE = 6;
    /**
     * Set by onError; resetPlayer clears it on the next play or stop because it is not IDLE.
     */
    protected static final int PLAYER_STATE_ERROR = -1;

    /**
     * 重试次数
     */
    private int retryCount = 3;

    //view
    protected VideoPlayerTextureView textureView;


    /**
     * Fetched lazily from the application context by the audio focus helpers and set to null again
     * on release.
     */
    protected AudioManager audioManager;
    /**
     * Built from surfaceTexture in resetSurface and handed to the player; while it is null,
     * isPlayable is false and the play and resume handlers wait for it.
     */
    protected Surface surface;
    protected SurfaceTexture surfaceTexture;

    protected MediaPlayer mediaPlayer;
    /**
     * Written on the handler thread and in the player callbacks, and read from the caller's thread
     * by isPlayable and similar getters, so it is declared volatile.
     */
    protected volatile int playerState = PLAYER_STATE_IDLE;

    //volume
    protected float volume = 1.0f;

    //playerListener
    protected PlaybackListener playerListener;

    /**
     * Owned by this presenter from the constructor until release calls quitSafely.
     */
    protected HandlerThread handlerThread;
    /**
     * Set to null by release, which makes later play, resume, pause and stop calls do nothing.
     */
    protected Handler handler;

    /**
     * The same instance is passed to every request and abandon call, so abandoning always matches
     * the focus requested earlier; the outside listener can be swapped at any time without a new
     * request.
     */
    private AudioManager.OnAudioFocusChangeListener internalAudioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            if (audioFocusListener != null) {
                audioFocusListener.onAudioFocusChange(focusChange);
            }
        }
    };
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    // 播放器不可播放或已播放完成时暂存的跳转位置
    protected long pendingSeekPosition = 0;


    /**
     * Starts the worker thread and creates the player at once, so a presenter is ready for play as
     * soon as it is built.
     */
    public VideoPlayerPresenter(VideoPlayerTextureView textureView) {
        this.textureView = textureView;
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    protected void initPlayer() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // Every command below runs on the worker thread's looper, so a long wait in one case holds
        // back all messages queued behind it.
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Resets any loaded source, then polls for a Surface for up to 1600 ms; once
                    // one exists it sets the surface and source and starts async preparation,
                    // otherwise it counts down retryCount and posts the same URL again.
                    case CODE_VIDEO_PLAY: { //播放
                        //do request audio focus
                        requestAudioFocus();
                        // After release sets mediaPlayer to null, a play message left in the queue
                        // does nothing.
                        if (mediaPlayer != null) {
                            //在当前播放的视频非空闲时，需要先重置状态
                            resetPlayer();

                            long current = System.currentTimeMillis();
                            // The loop checks the Surface again without pausing, so the worker
                            // thread stays busy until the Surface arrives or the 1600 ms run out.
                            do {
                                if (surface != null) {
                                    // Finding a Surface restores the full retry budget; resume
                                    // shares the same counter.
                                    retryCount = 3;
                                    try {
                                        Thread.sleep(10);
                                        mediaPlayer.setSurface(surface);

                                        Thread.sleep(10);
                                        mediaPlayer.setDataSource(msg.obj.toString());
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        // Without a source there is nothing to prepare, so the
                                        // failure goes to the listener as a player error.
                                        LogSettings.infoTagged(TAG, "setDataSource " + e.getMessage());
                                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                                        return;
                                    }
                                    // Must be set before prepareAsync because onPrepared ignores
                                    // any callback unless the state is PREPARING.
                                    playerState = PLAYER_STATE_PREPARING;
                                    try {
                                        mediaPlayer.prepareAsync();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogSettings.infoTagged(TAG, "prepareAsync " + e.getMessage());
                                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                                    }
                                    return;
                                }
                            } while (Math.abs(System.currentTimeMillis() - current) <= 1600);
                            LogSettings.errorTagged(TAG, "CODE_VIDEO_PLAY mSurface == null retry:" + retryCount);
                            // With retryCount at 3 the test passes as it drops to 2, 1 and 0, so
                            // there are three re-posts and four waits in all (about 6.4 s); the
                            // next failure leaves it at -1 and gives up.
                            if ((--retryCount - 0) >= 0) {
                                play(msg.obj.toString());
                            }
                        }
                    }
                    break;
                    case CODE_VIDEO_STOP: { //停止
                        abandonAudioFocus();
                        if (mediaPlayer != null) {
                            resetPlayer();
                        }
                    }
                    break;

                    // Waits for a Surface the same way as play; PAUSED or PREPARED simply starts,
                    // PLAYABLE seeks to the stored position first, and any other state only ends
                    // the wait.
                    case CODE_VIDEO_RESUME: { // 继续播放
                        requestAudioFocus();
                        long current = System.currentTimeMillis();
                        while (true) {
                            if (surface != null) {
                                retryCount = 3;
                                if (mediaPlayer != null) {
                                    if (playerState == PLAYER_STATE_PAUSED
                                            || playerState == PLAYER_STATE_PREPARED) {
                                        mediaPlayer.start();
                                        playerState = PLAYER_STATE_STARTED;
                                    } else if (playerState == PLAYER_STATE_PLAYABLE) {
                                        // 播放完成后从暂存的位置重新开始播放
                                        mediaPlayer.seekTo((int) pendingSeekPosition);
                                        pendingSeekPosition = 0;
                                        mediaPlayer.start();
                                        playerState = PLAYER_STATE_STARTED;
                                    }
                                }
                                break;
                            }
                            // On timeout it counts down the retryCount it shares with play and
                            // re-posts resume while the count is still zero or above.
                            if (Math.abs(System.currentTimeMillis() - current) > 1600) {
                                LogSettings.errorTagged(TAG, "CODE_VIDEO_RESUME mSurface == null retry");
                                if ((--retryCount - 0) >= 0) {
                                    resume();
                                }
                                break;
                            }
                        }
                    }
                    break;

                    case CODE_VIDEO_PAUSE: {//暂停播放
                        // Focus is given up even when the player was not started.
                        abandonAudioFocus();
                        if (mediaPlayer != null && playerState == PLAYER_STATE_STARTED) {
                            mediaPlayer.pause();
                            playerState = PLAYER_STATE_PAUSED;
                        }
                    }
                    break;

                    // abandonAudioFocus runs before audioManager is cleared, so it still releases
                    // focus on the manager that granted it.
                    case CODE_VIDEO_RELEASE: {
                        abandonAudioFocus();
                        audioManager = null;
                        long current = System.currentTimeMillis();
                        if (mediaPlayer != null) {
                            resetPlayer();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            // Clearing the listener here means no callback reaches the owner after
                            // release.
                            playerListener = null;
                            LogSettings.infoTagged(TAG, "release cost : " + String.valueOf(System.currentTimeMillis() - current));
                        }
                    }
                    break;
                }

            }

            // Any state other than IDLE, including ERROR, is torn down; FINISHED is held during
            // stop and reset so isPlayable reads false while teardown runs, and the method always
            // ends in IDLE.
            private void resetPlayer() {
                if (playerState != PLAYER_STATE_IDLE) {
                    playerState = PLAYER_STATE_FINISHED;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    playerState = PLAYER_STATE_IDLE;
                }
            }
        };

        // Built after the handler, on the constructing thread; this presenter receives every
        // player callback.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Skipped when volume is 0, and then returns false; otherwise asks for permanent music-stream
     * focus and returns true only when it is granted.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) KnightsApp.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null && volume > 0.0f) {
            int result = audioManager.requestAudioFocus(internalAudioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
            LogSettings.warnTagged(TAG, "AudioManager result = " + result);

            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        return false;
    }

    private boolean abandonAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) KnightsApp.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            return audioManager.abandonAudioFocus(internalAudioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return false;
    }


    /**
     * 重设Surface信息
     */
    protected void resetSurface(SurfaceTexture surfaceTexture) {
        // Passing the texture already held only logs; otherwise the old Surface and SurfaceTexture
        // are released, and a non-null texture is wrapped in a new Surface that goes straight to
        // the player, so passing null just tears both down.
        if (surfaceTexture != null && this.surfaceTexture == surfaceTexture) {
            LogSettings.warnTagged(TAG, "resetSurface same surfaceTexture");
        } else {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
            if (surfaceTexture != null) {
                this.surfaceTexture = surfaceTexture;
                surface = new Surface(this.surfaceTexture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }
        }
    }

    /**
     * Ignores an empty URL and any call after release; a newer URL replaces a play message that
     * has not yet run.
     */
    @Override
    public void play(String url) {
        if (!TextUtils.isEmpty(url) && handler != null) {
            //先移除之前的播放消息
            handler.removeMessages(CODE_VIDEO_PLAY);
            Message msg = handler.obtainMessage(CODE_VIDEO_PLAY);
            msg.what = CODE_VIDEO_PLAY;
            msg.obj = url;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing after release; what it does depends on playerState when the message runs, not
     * when it is sent.
     */
    @Override
    public void resume() {
        if (mediaPlayer != null && handler != null) {
            handler.removeMessages(CODE_VIDEO_RESUME);
            Message msg = handler.obtainMessage(CODE_VIDEO_RESUME);
            msg.what = CODE_VIDEO_RESUME;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && handler != null) {
            handler.removeMessages(CODE_VIDEO_PAUSE);
            Message msg = handler.obtainMessage(CODE_VIDEO_PAUSE);
            msg.what = CODE_VIDEO_PAUSE;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void stop() {
        if (handler != null) {
            //先清除所有的停止消息
            handler.removeMessages(CODE_VIDEO_STOP);
            Message msg = handler.obtainMessage(CODE_VIDEO_STOP);
            msg.what = CODE_VIDEO_STOP;
            handler.sendMessage(msg);
        }
    }

    /**
     * Clears every pending message and queues only RELEASE. quitSafely still runs messages already
     * due, so the RELEASE runs before the thread ends. The Surface is torn down at once on the
     * caller's thread.
     */
    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Message msg = handler.obtainMessage(CODE_VIDEO_RELEASE);
            msg.what = CODE_VIDEO_RELEASE;
            handler.sendMessage(msg);
            handler = null;
            handlerThread.quitSafely();
        }
        resetSurface(null);
        textureView = null;
    }

    /**
     * Clamps to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0. When not playable the value
     * is only stored, and onPrepared applies it. At 0, focus is released; above 0, it is
     * requested.
     */
    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (this.volume < 0.0f) {
            this.volume = 0;
        }
        if (this.volume > 1.0f) {
            this.volume = 1;
        }
        if (isPlayable()) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(this.volume, this.volume);
                if (this.volume > 0.0f) {
                    requestAudioFocus();
                } else {
                    abandonAudioFocus();
                }
            }

        }
    }

    /**
     * Negative positions become 0. When not playable the position is stored and onPrepared seeks
     * to it, but only if it is above 0; for example, seekTo(5000) during PREPARING makes
     * onPrepared seek to 5000 and clear it.
     */
    @Override
    public void seekTo(long position) {
        if (position < 0) {
            position = 0;
        }
        if (isPlayable()) {
            if (mediaPlayer != null) {
                // The long is cast to int, as the MediaPlayer API needs milliseconds as an int.
                mediaPlayer.seekTo((int) position);
            }
            // After completion, resume seeks again, so it needs the position too.
            if (playerState == PLAYER_STATE_PLAYABLE) {
                pendingSeekPosition = position;
            }
        } else {
            pendingSeekPosition = position;
        }
    }

    /**
     * The mode is always stored on the view, but the view is re-fitted to the video size only
     * while the player is playable.
     */
    @Override
    public void setTransMode(int mode) {
        if (textureView != null) {
            textureView.setTransMode(mode);
            if (mediaPlayer != null && isPlayable()) {
                textureView.transformVideo(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        }

    }

    @Override
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playerListener = playbackListener;
    }

    /**
     * Returns 0 whenever isPlayable is false, including after the Surface is gone.
     */
    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null && isPlayable()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null && isPlayable()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * A loaded source alone is not enough; losing the Surface makes this false until a new texture
     * arrives.
     */
    @Override
    public boolean isPlayable() {
        return surface != null
                && (playerState == PLAYER_STATE_PREPARED
                || playerState == PLAYER_STATE_STARTED
                || playerState == PLAYER_STATE_PAUSED
                || playerState == PLAYER_STATE_PLAYABLE);
    }

    /**
     * True after completion, and also after a MediaPlayer error that went on to onCompletion.
     */
    @Override
    public boolean isSuspended() {
        return playerState == PLAYER_STATE_PLAYABLE;
    }

    @Override
    public boolean isPlaying() {
        return playerState == PLAYER_STATE_STARTED;
    }

    @Override
    public void setAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
        this.audioFocusListener = listener;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogSettings.warnTagged(TAG, "onSurfaceTextureAvailable");
        resetSurface(surfaceTexture);
    }

    /**
     * For the texture already held, resetSurface only logs.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogSettings.warnTagged(TAG, "onSurfaceTextureSizeChanged");
        resetSurface(surfaceTexture);
    }

    /**
     * The pause is queued and runs later on the worker thread, while the Surface is torn down now;
     * the listener then gets info code -9001.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogSettings.warnTagged(TAG, "onSurfaceTextureDestroyed");
        pause();
        resetSurface(null);
        if (playerListener != null) {
            // -9001: surface已销毁
            playerListener.onInfo(-9001, 0);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * A late callback that arrives after a reset or a new play (state not PREPARING) is only
     * logged. The resume it queues finds PREPARED and starts playback, so the listener's
     * onPrepared runs before the player has actually started.
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {
        if (playerState == PLAYER_STATE_PREPARING) {
            playerState = PLAYER_STATE_PREPARED;
            mediaPlayer.setVolume(volume, volume);
            if (pendingSeekPosition > 0) {
                mediaPlayer.seekTo((int) pendingSeekPosition);
                pendingSeekPosition = 0;
            }

            if (textureView != null) {
                textureView.transformVideo(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
            resume();
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        } else {
            LogSettings.infoTagged(TAG, "onPrepared but mPlayerState=" + playerState);
        }

    }


    /**
     * The listener sees the state from before completion, for example STARTED after a normal end
     * or ERROR after a failure, before it becomes PLAYABLE.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playerListener != null) {
            playerListener.onCompletion(playerState);
        }
        playerState = PLAYER_STATE_PLAYABLE;
    }

    /**
     * Returning true tells MediaPlayer the info was handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (playerListener != null) {
            playerListener.onInfo(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (playerListener != null) {
            playerListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so after an error the state
        // ends as PLAYABLE. A failed setDataSource or prepareAsync on the handler thread calls this
        // directly, with no onCompletion, so the state stays ERROR.
        playerState = PLAYER_STATE_ERROR;
        if (playerListener != null) {
            playerListener.onError(what, extra);
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (playerListener != null) {
            playerListener.onSeekComplete();
        }
    }

    /**
     * Uses the size read back from the player and re-fits the view on each change.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (textureView != null) {
            textureView.transformVideo(mp.getVideoWidth(), mp.getVideoHeight());
        }
    }

    /**
     * Re-fits the view only when it exists and the player is playable; otherwise it does nothing.
     */
    @Override
    public void updateVideoSize() {
        if (textureView != null) {
            if (mediaPlayer != null && isPlayable()) {
                textureView.transformVideo(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        }
    }
}
