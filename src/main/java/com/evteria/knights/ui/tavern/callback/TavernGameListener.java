package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.data.ActivityBrief;

import java.util.List;

/**
 * Receives activity briefs. The network variant also reports whether the stored list changed.
 */
public interface TavernGameListener {
    void showGames(List<ActivityBrief> gameList);

    void showGamesPage(List<ActivityBrief> gameList, boolean changed);
}
