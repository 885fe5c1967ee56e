package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.data.AwardLevel;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;

/**
 * Callbacks for a video detail screen: info, comments, loading state and per-video updates.
 */
public interface TavernDetailListener {
    void showVideoInfo(PBVideoInfo pbVideoInfo);

    void showComments(ScheduleInfo comments);

    /**
     * Adds comments to the ones already shown, whereas showComments replaces them.
     */
    void appendComments(ScheduleInfo comments);

    void showLoading();

    void hideLoading();

    void updateVideoInfo(PBVideoInfo pbVideoInfo);

    void openGame(long gameId);

    void openProfile(long uuid);

    /**
     * Passes the result flag with the video id and its award level.
     */
    void showPageResult(boolean b, int vid, AwardLevel level);

    void showVideoStatus(PBVideoInfo pbVideoInfo);

    void showVideoError(PBVideoInfo pbVideoInfo);
}
