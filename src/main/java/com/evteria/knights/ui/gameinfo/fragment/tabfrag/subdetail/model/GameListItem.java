/*
 * Holds a developer's games and game count for the game-list row.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.request.GameInfoResult;

import java.util.List;

public class GameListItem extends BaseHolderData {
    private int gameCount;
    private List<GameInfoData> games;

    public static GameListItem fromResponse(GameInfoResult data) {
        GameListItem item = null;
        // The result is null when data or its developer is null, or when the game list is null or
        // empty. gameCount comes from the developer rather than from games.size(), so the two can
        // differ.
        if (data != null && data.getDeveloper() != null && data.getGames() != null && !data.getGames().isEmpty()) {
            item = new GameListItem();
            item.gameCount = data.getDeveloper().getGameCount();
            item.games = data.getGames();
        }
        return item;
    }

    public int getGameCount() {
        return gameCount;
    }

    public List<GameInfoData> getGames() {
        return games;
    }
}
