package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;

import java.util.List;

/**
 * The games that have holy cups, from the content API.
 */
public class GameListResult extends PageResult {
    private List<CupListGameInfo> games;

    public void setGames(List<CupListGameInfo> games) {
        this.games = games;
    }

    @Override
    public boolean isEmpty() {
        return games == null || games.isEmpty();
    }
}
