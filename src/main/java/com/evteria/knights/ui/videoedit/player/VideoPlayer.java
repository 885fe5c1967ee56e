/*
 * Contract between player views and a playback engine: transport and query calls, display targets,
 * and one listener setter per event kind. BasePlayer implements the setters and event delivery,
 * and MediaPlayerImpl implements the playback calls.
 */
package com.evteria.knights.ui.videoedit.player;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface VideoPlayer {

    void seekTo(long time);

    void start();

    void resume();

    void pause();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void release();

    void setOnPreparedListener(PreparedListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnReadyListener(ReadyListener listener);

    void setOnVideoSizeListener(VideoSizeListener listener);

    void setOnBufferingListener(BufferingListener listener);

    void setOnStateListener(StateListener listener);

    void setDisplay(SurfaceHolder h);

    void setSurface(Surface s);

    /**
     * In MediaPlayerImpl this keeps the screen on only while playing, and only through a
     * SurfaceHolder given to setDisplay.
     */
    void setScreenOnWhilePlaying2(boolean screenOn);

    interface PreparedListener {
        void onPrepared(VideoPlayer mp);
    }

    interface ReadyListener {
    }

    interface SeekListener {
        void onSeekCompleted(VideoPlayer mp);
    }

    interface BufferingListener {
    }

    interface CompletionListener {
        void onCompletion(VideoPlayer mp);
    }

    interface StateListener {
    }

    interface VideoSizeListener {
        /**
         * MediaPlayerImpl reports the Player's video size and always passes 0 for both ratios.
         */
        void onVideoSizeChanged(VideoPlayer mp, int originVideoWidth,
                                int originVideoHeight, int widthRatio, int heightRatio);
    }
}
