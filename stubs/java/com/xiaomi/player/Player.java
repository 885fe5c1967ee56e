// Stand-in for the Xiaomi video player SDK's player (com.xiaomi.player, the maker's native player,
// not available here). It decodes nothing: it keeps the playback state (url, paused, position,
// speed, mute) and reports the state changes to its callback as the SDK does.
package com.xiaomi.player;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.Surface;

import com.xiaomi.player.callback.PlayerCallback;
import com.xiaomi.player.datastruct.VideoSize;
import com.xiaomi.player.enums.PlayerSeekingMode;
import com.xiaomi.player.enums.PlayerWorkingMode;

/**
 * Position comes from the uptime clock: the position saved at the last pause, seek or speed
 * change, plus elapsed time times the speed ratio, capped at the duration read from the file's
 * metadata. Callbacks run synchronously inside each call, and reaching the end only caps the
 * position, so onStreamEOF never fires here, unlike the SDK, which reports the end of a stream.
 */
public class Player {
    private PlayerCallback callback;
    private Surface surface;
    private String url;
    private boolean started;
    private boolean paused = true;
    private boolean muted;
    private double speedRatio = 1.0;
    private long durationMs;
    private long positionMs;
    private long resumedAt;

    public void constructPlayer(String config, PlayerCallback callback, PlayerWorkingMode mode, int flags) {
        this.callback = callback;
    }

    public void destructPlayer() {
        stop();
        callback = null;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void start(String url, String host, boolean autoPlay) {
        this.url = url;
        this.started = true;
        this.positionMs = 0;
        long w = 0, h = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            w = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            h = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            durationMs = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (callback == null) {
            return;
        }
        callback.onPlayerStarted();
        callback.onVideoSizeChanged(new VideoSize(w, h));
        callback.onVideoRenderingStart();
        callback.onAudioRenderingStart();
        if (autoPlay) {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
            callback.onStartPlaying();
        }
    }

    public void pause() {
        if (!paused) {
            positionMs = currentPlaybackTime();
            paused = true;
            if (callback != null) {
                callback.onPlayerPaused();
            }
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
            if (callback != null) {
                callback.onPlayerResumed();
            }
        }
    }

    public void stop() {
        if (started) {
            started = false;
            paused = true;
            positionMs = 0;
            if (callback != null) {
                callback.onPlayerStoped();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekTo(long timeMs, PlayerSeekingMode mode) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(timeMs, durationMs) : timeMs);
        resumedAt = SystemClock.uptimeMillis();
        if (callback != null) {
            callback.onSeekCompleted();
        }
    }

    public long currentPlaybackTime() {
        long pos = positionMs;
        if (!paused) {
            pos += (long) ((SystemClock.uptimeMillis() - resumedAt) * speedRatio);
        }
        return durationMs > 0 ? Math.min(pos, durationMs) : pos;
    }

    public long duration() {
        return durationMs;
    }

    /**
     * The speaker choice is ignored in this stub.
     */
    public void setSpeaker(boolean on) {
    }

    public void muteAudio() {
        muted = true;
    }

    public void unMuteAudio() {
        muted = false;
    }

    public void setSpeedRatio(double ratio) {
        positionMs = currentPlaybackTime();
        resumedAt = SystemClock.uptimeMillis();
        speedRatio = ratio;
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
