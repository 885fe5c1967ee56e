/*
 * Holds one listener of each kind registered through the VideoPlayer setters and lets subclasses
 * notify them through the protected fire methods. Setting a listener replaces any earlier one, and
 * each fire method does nothing while its listener is unset. Every fire method passes this player
 * as the source, and reset drops all listeners at once.
 */
package com.evteria.knights.ui.videoedit.player;

public abstract class BasePlayer implements VideoPlayer {

    private PreparedListener prepareListener;
    private CompletionListener completionListener;
    private ReadyListener readyListener;
    private SeekListener seekListener;
    private VideoSizeListener videoSizeListener;
    private BufferingListener bufferingListener;
    private StateListener stateListener;

    @Override
    public final void setOnPreparedListener(PreparedListener listener) {
        this.prepareListener = listener;
    }

    @Override
    public final void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public final void setOnReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Not declared by VideoPlayer, so registering a seek listener needs a BasePlayer reference.
     */
    public final void setOnSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    @Override
    public final void setOnVideoSizeListener(VideoSizeListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public final void setOnBufferingListener(BufferingListener listener) {
        this.bufferingListener = listener;
    }

    @Override
    public final void setOnStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * After reset, every fire method is a no-op until listeners are set again;
     * MediaPlayerImpl.release calls it before stopping the player.
     */
    public void reset() {
        this.prepareListener = null;
        this.readyListener = null;
        this.completionListener = null;
        this.seekListener = null;
        this.videoSizeListener = null;
        this.bufferingListener = null;
        this.stateListener = null;
    }

    protected final void firePrepared() {
        if (prepareListener != null) {
            prepareListener.onPrepared(this);
        }
    }

    protected final void fireCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected final void fireSeekComplete() {
        if (seekListener != null) {
            seekListener.onSeekCompleted(this);
        }
    }

    /**
     * The ratios are forwarded unchanged, and MediaPlayerImpl always passes 0 for both.
     */
    protected final void fireVideoSizeChanged(int width, int height,
                                              int widthRatio, int heightRatio) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height, widthRatio, heightRatio);
        }
    }
}
