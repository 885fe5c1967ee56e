package com.evteria.knights.ui.module.widget;

/**
 * Contract for module views that hold a video: their size for visibility checks, and the playback
 * calls ModuleAutoPlayHelper makes while the list scrolls.
 */
public interface ModuleItemView {
    int getViewSize();

    void playVideo(boolean force);

    void stopVideo();

    void releaseVideo();

    void enterFullscreen();

    void exitFullscreen();
}
