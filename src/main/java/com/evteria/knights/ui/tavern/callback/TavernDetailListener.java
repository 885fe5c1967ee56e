package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.data.AwardLevel;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;

/**
 * Actions that the tavern list rows ask their host to carry out: sign-up, upload, opening games,
 * profiles, players and videos.
 */
public interface TavernDetailListener {
    void openVideo(PBVideoInfo pbVideoInfo);

    void signUp(ScheduleInfo info);

    void openVideoUpload(ScheduleInfo info);

    void openPlayers();

    void openTavernPage();

    void openResultVideo(PBVideoInfo pbVideoInfo);

    void openGame(long gameId);

    void openProfile(long uuid);

    /**
     * Passes whether the award was received, the user's rank and the award level.
     */
    void showPageResult(boolean received, int rank, AwardLevel level);

    void openPlayingRankVideo(PBVideoInfo pbVideoInfo);

    void openRankVideo(PBVideoInfo pbVideoInfo);
}
