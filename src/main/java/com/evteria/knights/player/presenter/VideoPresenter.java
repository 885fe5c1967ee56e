/*
 * Drives one MediaPlayerImpl through a private HandlerThread: play, resume, pause, stop and
 * release only post coded messages, and the handler carries them out, taking or dropping audio
 * focus and polling up to 1600 ms for a Surface. resetSurface builds the Surface from TextureView
 * callbacks, and the polling loops read it. The volatile playerState holds the states: the handler
 * sets PREPARING, onPrepared sets PREPARED and posts a resume, the handler sets STARTED or PAUSED,
 * and onCompletion sets PLAYABLE. After release, calls that check playerHandler return early.
 */
package com.evteria.knights.player.presenter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.listener.PlaybackListener;
import com.evteria.knights.player.view.VideoPlayerTextureView;
import com.evteria.knights.ui.videoedit.player.MediaPlayerImpl;
import com.evteria.knights.ui.videoedit.player.VideoPlayer;

/**
 * APP内视频播放实现
 */
public class VideoPresenter implements TextureView.SurfaceTextureListener, PlayerContract,
        VideoPlayer.ReadyListener, VideoPlayer.CompletionListener,
        VideoPlayer.BufferingListener, VideoPlayer.StateListener,
        VideoPlayer.PreparedListener, VideoPlayer.SeekListener,VideoPlayer.VideoSizeListener {

    protected VideoPlayerTextureView videoView;
    protected Surface surface;
    protected SurfaceTexture surfaceTexture;
    protected MediaPlayerImpl player;
    protected AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    protected PlaybackListener playbackListener;
    protected Handler playerHandler;
    protected HandlerThread playerThread;
    private Context context;
    /**
     * The extra attempts allowed when no surface appears in time, shared by play and resume. It is
     * reset to 3 only when a surface is found.
     */
    private int retryCount = 3;

    /**
     * Each public command removes its own pending code before posting, so rapid repeated calls
     * collapse into the latest one.
     */
    private static final int CODE_VIDEO_PLAY = 1001;
    private static final int CODE_VIDEO_STOP = 1002;
    private static final int CODE_VIDEO_RELEASE = 1003;
    private static final int CODE_VIDEO_RESUME = 1004;
    private static final int CODE_VIDEO_PAUSE = 1005;

    //状态：0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 停止中，6 播放完成
    protected volatile int playerState = VideoPlayerPresenter.PLAYER_STATE_IDLE;
    /**
     * Kept within 0..1 by setVolume. At 0, requestAudioFocus does not ask for focus.
     */
    protected float volume = 1.0f;
    /**
     * A seek target saved while not playable. onPrepared applies it when above 0 and clears it,
     * and a resume from PLAYABLE seeks to it before restarting.
     */
    protected long pendingSeek = 0L;

    public VideoPresenter(Context context, VideoPlayerTextureView videoView) {
        this.context = context;
        this.videoView = videoView;
        initPlayer();
    }

    /**
     * The handler thread is started before the player is built, and the player sends every
     * callback to this presenter.
     */
    protected void initPlayer() {
        playerThread = new HandlerThread("VideoPlayerPresenter");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CODE_VIDEO_PLAY:
                        // Focus is requested even when the player is null. Any earlier playback is
                        // then stopped before the new source is set.
                        requestAudioFocus();
                        if (player == null) {
                            break;
                        }
                        stopPlayer();
                        long start = System.currentTimeMillis();
                        //等待surface可用，最多1600ms
                        while (Math.abs(System.currentTimeMillis() - start) <= 1600L) {
                            if (surface != null) {
                                retryCount = 3;
                                player.setSurface(surface);//重置显示的surfaceview
                                player.setDataSource(msg.obj.toString());
                                // Set before start so that onPrepared, which only accepts
                                // PREPARING, moves the state on.
                                playerState = VideoPlayerPresenter.PLAYER_STATE_PREPARING;
                                try {
                                    player.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogSettings.infoTagged("VideoPlayerPresenter", "prepareAsync " + e.getMessage());
                                }
                                return;
                            }
                        }
                        LogSettings.errorTagged("VideoPlayerPresenter", "CODE_VIDEO_PLAY mSurface == null retry:" + retryCount);
                        // With retryCount at 3, the count goes 2, 1, 0 and each step re-posts the
                        // play, then -1 stops, so at most four 1600 ms waits happen (about 6.4 s).
                        if (--retryCount >= 0) {
                            play(msg.obj.toString());
                        }
                        break;
                    case CODE_VIDEO_RELEASE:
                        abandonAudioFocus();
                        audioManager = null;
                        // Reuses the start variable declared in the play case, since all cases
                        // share one switch scope.
                        start = System.currentTimeMillis();
                        if (player != null) {
                            stopPlayer();
                            player.release();
                            player = null;
                        } else {
                            // With no player, this returns before the listener is cleared.
                            return;
                        }
                        playbackListener = null;
                        LogSettings.infoTagged("VideoPlayerPresenter", "release cost : " + String.valueOf(System.currentTimeMillis() - start));
                        break;
                    case CODE_VIDEO_STOP:
                        abandonAudioFocus();
                        if (player != null) {
                            stopPlayer();
                        }
                        break;
                    case CODE_VIDEO_RESUME:
                        // Resumes only from PREPARED or PAUSED. From PLAYABLE (after completion)
                        // it seeks to pendingSeek first. In any other state it does nothing but
                        // still returns.
                        requestAudioFocus();
                        start = System.currentTimeMillis();
                        while (Math.abs(System.currentTimeMillis() - start) <= 1600L) {
                            if (surface != null) {
                                retryCount = 3;
                                if (player != null) {
                                    if (playerState == VideoPlayerPresenter.PLAYER_STATE_PREPARED || playerState == VideoPlayerPresenter.PLAYER_STATE_PAUSED) {
                                        player.resume();
                                        playerState = VideoPlayerPresenter.PLAYER_STATE_STARTED;
                                    } else if(playerState == VideoPlayerPresenter.PLAYER_STATE_PLAYABLE){
                                        player.seekTo((int)pendingSeek);
                                        player.resume();
                                        playerState = VideoPlayerPresenter.PLAYER_STATE_STARTED;
                                    }
                                }
                                return;
                            }
                        }
                        LogSettings.errorTagged("VideoPlayerPresenter", "CODE_VIDEO_RESUME mSurface == null retry");
                        // Uses the same retry budget as play.
                        if (--retryCount >= 0) {
                            resume();
                        }
                        break;
                    case CODE_VIDEO_PAUSE:
                        // Focus is dropped on every pause, but the player is paused only from
                        // STARTED.
                        abandonAudioFocus();
                        if (player != null && playerState == VideoPlayerPresenter.PLAYER_STATE_STARTED) {
                            player.pause();
                            playerState = VideoPlayerPresenter.PLAYER_STATE_PAUSED;
                        }
                        break;
                }
            }

            // The caller must ensure the player is not null. State is FINISHED while stopping, so
            // isPlayable reads false meanwhile. The method ends at IDLE and is skipped if the
            // state is already IDLE.
            private void stopPlayer() {
                if (playerState != VideoPlayerPresenter.PLAYER_STATE_IDLE) {
                    playerState = VideoPlayerPresenter.PLAYER_STATE_FINISHED;
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.releaseWakeLock();
                    playerState = VideoPlayerPresenter.PLAYER_STATE_IDLE;
                }
            }
        };

        player = new MediaPlayerImpl(context);
        player.setOnStateListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingListener(this);
        player.setOnPreparedListener(this);
        player.setOnReadyListener(this);
        player.setOnSeekListener(this);
        player.setOnVideoSizeListener(this);
    }

    /**
     * 音频焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener focusDelegate = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (audioFocusListener != null) {
                audioFocusListener.onAudioFocusChange(focusChange);
            }
        }
    };

    /**
     * 尝试获取音频焦点
     *
     * @return 是否成功
     */
    private boolean requestAudioFocus() {
        // Fetches the AudioManager lazily from the app context, since release sets it to null.
        // Returns true only when focus is granted.
        if (audioManager == null) {
            audioManager = (AudioManager) KnightsApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        boolean requestSuccess = false;
        if (audioManager != null && volume > 0) {
            int result = audioManager.requestAudioFocus(focusDelegate, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            LogSettings.logObjectTagged("VideoPlayerPresenter", "AudioManager result = " + result);
            requestSuccess = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return requestSuccess;
    }

    /**
     * 放弃音频焦点
     *
     * @return 是否成功
     */
    private boolean abandonAudioFocus() {
        // Also fetches the AudioManager if needed, so a stop or pause before any play can still
        // abandon focus.
        if (audioManager == null) {
            audioManager = (AudioManager) KnightsApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            return audioManager.abandonAudioFocus(focusDelegate) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return false;
    }

    /**
     * 置换有效的SurfaceTexture
     *
     * @param surfaceTexture 可用的SurfaceTexture
     */
    protected void resetSurface(SurfaceTexture surfaceTexture) {
        // The same texture again is a logged no-op. Otherwise the old Surface and texture are
        // released. A non-null texture is then wrapped and handed to the player, while null leaves
        // surface null, which blocks isPlayable and the polling loops.
        if (surfaceTexture == null || this.surfaceTexture != surfaceTexture) {
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
            if (surfaceTexture != null) {
                this.surfaceTexture = surfaceTexture;
                this.surface = new Surface(this.surfaceTexture);
                if (player != null) {
                    player.setSurface(this.surface);
                }
            }
        } else {
            LogSettings.logObjectTagged("VideoPlayerPresenter", "resetSurface same surfaceTexture");
        }
    }

    @Override
    public void play(String url) {
        // Empty URLs are ignored. Once release has nulled the handler, play does nothing.
        if (TextUtils.isEmpty(url) || playerHandler == null) {
            return;
        }
        LogFacade.error("VideoEditPresenter url=" + url);
        playerHandler.removeMessages(CODE_VIDEO_PLAY);
        Message message = playerHandler.obtainMessage(CODE_VIDEO_PLAY);
        message.what = CODE_VIDEO_PLAY;
        message.obj = url;
        playerHandler.sendMessage(message);
    }

    @Override
    public void resume() {
        if (player == null || playerHandler == null) {
            return;
        }
        playerHandler.removeMessages(CODE_VIDEO_RESUME);
        Message message = playerHandler.obtainMessage(CODE_VIDEO_RESUME);
        message.what = CODE_VIDEO_RESUME;
        playerHandler.sendMessage(message);
    }

    @Override
    public void pause() {
        if (player == null || playerHandler == null) {
            return;
        }
        playerHandler.removeMessages(CODE_VIDEO_PAUSE);
        Message message = playerHandler.obtainMessage(CODE_VIDEO_PAUSE);
        message.what = CODE_VIDEO_PAUSE;
        playerHandler.sendMessage(message);
    }

    @Override
    public void stop() {
        if (playerHandler == null) {
            return;
        }
        playerHandler.removeMessages(CODE_VIDEO_STOP);
        Message message = playerHandler.obtainMessage(CODE_VIDEO_STOP);
        message.what = CODE_VIDEO_STOP;
        playerHandler.sendMessage(message);
    }

    @Override
    public void release() {
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
            Message message = playerHandler.obtainMessage(CODE_VIDEO_RELEASE);
            message.what = CODE_VIDEO_RELEASE;
            playerHandler.sendMessage(message);
            playerHandler = null;
            playerThread.quitSafely();
        }
        resetSurface(null);
        videoView = null;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (this.volume < 0) {
            this.volume = 0;
        }
        if (this.volume > 1) {
            this.volume = 1;
        }
        if (isPlayable() && player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    @Override
    public void seekTo(long position) {
        if (position < 0) {
            position = 0;
        }
        if (isPlayable()) {
            if (player != null) {
                player.seekTo((int) position);
            }
        } else {
            this.pendingSeek = position;
        }
    }

    @Override
    public long getDuration() {
        return player != null && isPlayable() ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null && isPlayable() ? player.getCurrentPosition() : 0;
    }

    //同时更新videoView
    @Override
    public void setTransMode(int mode) {
        if (videoView != null) {
            videoView.setTransMode(mode);
            if (player != null && isPlayable()) {
                videoView.transformVideo(player.getVideoWidth(), player.getVideoHeight());
            }
        }
    }

    @Override
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public boolean isSuspended(){
        return playerState == VideoPlayerPresenter.PLAYER_STATE_PLAYABLE;
    }

    @Override
    public boolean isPlaying() {
        return playerState == VideoPlayerPresenter.PLAYER_STATE_STARTED;
    }

    @Override
    public boolean isPlayable() {
        return surface != null && (
                playerState == VideoPlayerPresenter.PLAYER_STATE_PREPARED
                        || playerState == VideoPlayerPresenter.PLAYER_STATE_STARTED
                        || playerState == VideoPlayerPresenter.PLAYER_STATE_PAUSED
                        || playerState == VideoPlayerPresenter.PLAYER_STATE_PLAYABLE);
    }

    @Override
    public void setAudioFocusListener(AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        this.audioFocusListener = audioFocusListener;
    }



    //TextureView.SurfaceTextureListener接口
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogSettings.logObjectTagged("VideoPlayerPresenter", "onSurfaceTextureAvailable");
        resetSurface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogSettings.logObjectTagged("VideoPlayerPresenter", "onSurfaceTextureSizeChanged");
        resetSurface(surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogSettings.logObjectTagged("VideoPlayerPresenter", "onSurfaceTextureDestroyed");
        pause();
        resetSurface(null);
        if (playbackListener != null) {
            playbackListener.onInfo(-9001, 0);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        if (playerState != VideoPlayerPresenter.PLAYER_STATE_PREPARING) {
            LogSettings.infoTagged("VideoPlayerPresenter", "onPrepared but mPlayerState=" + playerState);
            return;
        }
        playerState = VideoPlayerPresenter.PLAYER_STATE_PREPARED;
        player.setVolume(volume, volume);
        if (pendingSeek > 0) {
            player.seekTo((int) pendingSeek);
            pendingSeek = 0;
        }
        if (videoView != null) {
            videoView.transformVideo(player.getVideoWidth(), player.getVideoHeight());
        }
        resume();
        if (playbackListener != null) {
            playbackListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(VideoPlayer videoPlayer) {
        if (playbackListener != null) {
            playbackListener.onCompletion(playerState);
        }
        playerState = VideoPlayerPresenter.PLAYER_STATE_PLAYABLE;
    }

    @Override
    public void onSeekCompleted(VideoPlayer videoPlayer) {
        if (playbackListener != null) {
            playbackListener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer player, int width, int height, int sarNum, int sarDen) {
        if (videoView != null) {
            videoView.transformVideo(player.getVideoWidth(), player.getVideoHeight());
        }
    }
    @Override
    public void updateVideoSize(){
        if (videoView != null && player!=null && isPlayable()) {
            videoView.transformVideo(player.getVideoWidth(), player.getVideoHeight());
        }
    }

    public void setPlaybackRate(double rate){
        // Speed is set in any state. The state is forced to STARTED only when the player reports
        // that it is playing.
        if (player == null) {
            return;
        }
        player.setSpeed(rate);
        // While preparing (1), onPrepared still has to move the state on.
        if (playerState != VideoPlayerPresenter.PLAYER_STATE_PREPARING && player.isPlaying()) {
            playerState = VideoPlayerPresenter.PLAYER_STATE_STARTED;
        }
    }

}
