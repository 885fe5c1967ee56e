/*
 * Adapts a com.xiaomi.player Player to the VideoPlayer contract. Each constructor builds a
 * PlayerCallback, sets up a DeviceManager and constructs the Player. start then plays videoUrl, so
 * a url must first come from the constructor or setDataSource. Player events are reposted to the
 * main looper before the BasePlayer listeners fire: video rendering start becomes prepared, a stop
 * or a failed stream open becomes completion, seek completion becomes the seek event, and a size
 * change updates the cached width and height. start, resume, pause, stop and release set the
 * playing flag, which together with screenOnWhilePlaying drives the SurfaceHolder's keep-screen-on
 * setting.
 */
package com.evteria.knights.ui.videoedit.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evteria.knights.log.LogFacade;
import com.xiaomi.devicemanager.DeviceManager;
import com.xiaomi.player.Player;
import com.xiaomi.player.callback.PlayerCallback;
import com.xiaomi.player.datastruct.VideoSize;
import com.xiaomi.player.enums.PlayerSeekingMode;
import com.xiaomi.player.enums.PlayerWorkingMode;

public final class MediaPlayerImpl extends BasePlayer {

    private PowerManager.WakeLock wakeLock = null;

    private int videoWidth;

    private int videoHeight;

    /**
     * The screen is kept on only when this flag and playing are both true and a SurfaceHolder is
     * set.
     */
    private boolean screenOnWhilePlaying;
    private boolean playing;
    private SurfaceHolder surfaceHolder;

    private static final String TAG = "debug::" + MediaPlayerImpl.class.getName();

    private DeviceManager deviceManager;

    /**
     * Listener calls are posted here so they run on the main thread, whatever thread the Player
     * calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Player player;

    private Context context;
    private String videoUrl;
    private PlayerCallback callback;

    public MediaPlayerImpl(Context context) {
        this.context = context;

        initPlayer();
    }

    public MediaPlayerImpl(Context context, String videoUrl) {
        this.context = context;
        this.videoUrl = videoUrl;

        Log.d(TAG, "debug::IjkMediaPlayer with context:" + context + " videoUrl:" + videoUrl);
        initPlayer();
    }

    private void initCallback() {
        this.callback = new PlayerCallback() {

            @Override
            public void onAudioRenderingStart() {
                Log.d(TAG, "debug::onAudioRenderingStart ");

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onVideoRenderingStart() {
                Log.d(TAG, "debug::onVideoRenderingStart");

                // Prepared is tied to the start of video rendering, not to opening the stream.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        firePrepared();
                    }
                });
            }

            @Override
            public void onStartBuffering() {
                Log.d(TAG, "debug::onStartBuffering ");
            }

            @Override
            public void onStartPlaying() {
                Log.d(TAG, "debug::onStartPlaying ");
            }

            @Override
            public void onPlayerStarted() {
                Log.d(TAG, "debug::onPlayerStarted ");
            }

            @Override
            public void onPlayerStoped() {
                Log.d(TAG, "debug::onPlayerStoped ");

                // A stop and a failed open (below) both arrive as completion, so listeners cannot
                // tell them apart.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireCompletion();
                    }
                });
            }

            @Override
            public void onPlayerPaused() {
                Log.d(TAG, "debug::onPlayerPaused ");
            }

            @Override
            public void onPlayerResumed() {
                Log.d(TAG, "debug::onPlayerResumed ");
            }

            @Override
            public void onSeekCompleted() {
                Log.d(TAG, "debug::onSeekCompleted ");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireSeekComplete();
                    }
                });
            }

            @Override
            public void onStreamEOF() {
                Log.d(TAG, "debug::onStreamEOF ");
            }

            @Override
            public void onOpenStreamFailed() {
                Log.d(TAG, "debug::onOpenStreamFailed ");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fireCompletion();
                    }
                });
            }


            @Override
            public void onVideoSizeChanged(final VideoSize videoSize) {
                Log.d(TAG, "debug::onVideoSizeChanged ");

                // The size is cached on the main thread before the listener fires, so
                // getVideoWidth and getVideoHeight already return the new values inside the
                // listener; both ratios are sent as 0.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoHeight = (int) videoSize.video_height;
                        videoWidth = (int) videoSize.video_width;
                        fireVideoSizeChanged((int) videoSize.video_width, (int) videoSize.video_height, 0, 0);
                    }
                });
            }
        };
    }

    /**
     * initCallback must run first, because the callback object is handed to constructPlayer.
     */
    private void initPlayer() {
        this.initCallback();
        this.deviceManager = new DeviceManager();
        this.deviceManager.a(this.context);

        this.player = new Player();

        Log.d(TAG, "debug::initPlayer with app context:" + this.context + "video url:" + this.videoUrl);
        this.player.constructPlayer(
                "", this.callback, PlayerWorkingMode.PlayerWorkingLipSyncMode, 0);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        this.surfaceHolder = sh;

        // A null holder yields a null surface, which detaches the video output; keep-screen-on is
        // then not applied.
        Surface surface = (sh != null) ? sh.getSurface() : null;

        this.player.setVideoSurface(surface);
        this.updateKeepScreenOn();
    }

    @Override
    public void setSurface(Surface surface) {
        // Keep-screen-on works only through a SurfaceHolder, so with a bare Surface the request is
        // logged as ineffective. Clearing the holder also makes updateKeepScreenOn leave any
        // earlier holder untouched.
        if (this.screenOnWhilePlaying && surface != null) {
            LogFacade.error(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        this.surfaceHolder = null;
        this.player.setVideoSurface(surface);
        this.updateKeepScreenOn();
    }

    // Splits an optional "&host" suffix off the video url
    @Override
    public void start() {
        String sdkVideoUrl = this.videoUrl;
        String host = "";
        // Example: "v.mp4&host=abc" gives indexHost 5, url "v.mp4" and host "abc", because the +6
        // skips "&host" and the character after it. A suffix at index 0 is not split, and a null
        // videoUrl throws here.
        int indexHost = this.videoUrl.indexOf("&host");
        if (indexHost > 0) {
            sdkVideoUrl = this.videoUrl.substring(0, indexHost);
            host = this.videoUrl.substring(indexHost + 6);
        }

        LogFacade.error(TAG, "wwe: url=" + sdkVideoUrl + ", host=" + host);

        // The playing flag is set before start, so keep-screen-on is applied as playback begins.
        this.updateWakeLock(true);
        this.player.start(sdkVideoUrl, host, true);
        this.player.setSpeaker(true);
    }

    @Override
    public void resume() {
        this.updateWakeLock(true);
        this.player.resume();
    }

    
    public void stop() {
        this.updateWakeLock(false);
        this.player.stop();
    }

    @Override
    public void pause() {
        this.updateWakeLock(false);
        this.player.pause();
    }

    @Override
    public void setScreenOnWhilePlaying2(boolean screenOn) {
        // Only a change of value is acted on. Turning it on without a SurfaceHolder is logged but
        // still stored, and it takes effect once setDisplay supplies a holder.
        if (this.screenOnWhilePlaying != screenOn) {
            if (screenOn && this.surfaceHolder == null) {
                LogFacade.error(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = screenOn;
            updateKeepScreenOn();
        }
    }

    @SuppressLint("Wakelock")
    private void updateWakeLock(boolean setPlaying) {
        // The wake lock is touched only when one exists; the playing flag and keep-screen-on are
        // updated either way.
        if (this.wakeLock != null) {
            if (setPlaying && !this.wakeLock.isHeld()) {
                this.wakeLock.acquire();
            } else if (!setPlaying && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }
        this.playing = setPlaying;
        this.updateKeepScreenOn();
    }

    private void updateKeepScreenOn() {
        if (this.surfaceHolder != null) {
            this.surfaceHolder.setKeepScreenOn(this.screenOnWhilePlaying && this.playing);
        }
    }

    public void setDataSource(String url) {
        this.videoUrl = url;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Only muting is controlled: any positive channel unmutes and both at zero mutes. The
        // levels themselves are not forwarded.
        if (leftVolume > 0.0f || rightVolume > 0.0f) {
            this.player.unMuteAudio();
        } else {
            this.player.muteAudio();
        }
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public boolean isPlaying() {
        // Derived from the Player's paused state alone, not from the playing flag kept by
        // updateWakeLock.
        return !this.player.isPaused();
    }

    @Override
    public void seekTo(long time) {
        // The time is forwarded unchanged with the fast seeking mode, and completion comes back
        // through onSeekCompleted.
        this.player.seekTo(time, PlayerSeekingMode.PlayerSeekingFastMode);
    }

    @Override
    public long getCurrentPosition() {
        return this.player.currentPlaybackTime();
    }

    @Override
    public long getDuration() {
        return this.player.duration();
    }

    /**
     * Listeners are cleared before the player is stopped, so a completion posted in response to
     * this stop finds no listener. The Player is then destructed.
     */
    @Override
    public void release() {
        LogFacade.error("IjkMediaPlayer release");

        this.updateWakeLock(false);
        this.updateKeepScreenOn();
        super.reset();

        this.videoWidth = 0;
        this.videoHeight = 0;
        this.player.setVideoSurface(null);
        this.player.stop();
        this.player.destructPlayer();

        this.deviceManager.a();
    }

    public void releaseWakeLock() {
        this.updateWakeLock(false);
    }

    /**
     * On collection the Player is detached from its surface and stopped, without calling
     * destructPlayer.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.player.setVideoSurface(null);
        this.player.stop();
    }

    public void setSpeed(double speed) {
        // The ratio is passed to the Player unchanged.
        this.player.setSpeedRatio(speed);
    }
}
