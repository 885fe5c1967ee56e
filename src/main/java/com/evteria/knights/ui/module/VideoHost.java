/*
 * Contract the video presenter reads from its host: video id and type, banner visibility,
 * attachment state, report origin, and a resetVideo callback.
 */
package com.evteria.knights.ui.module;

import com.evteria.knights.PageMarker;
import com.evteria.knights.report.OriginModel;

public interface VideoHost extends PageMarker {
    String getVideoId();

    int getVideoType();

    void setBannerVisibility(int visibility);

    void resetVideo();

    boolean isAttachedToWindow();

    OriginModel getOriginModel();
}
