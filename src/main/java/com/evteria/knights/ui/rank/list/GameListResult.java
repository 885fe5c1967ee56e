/*
 * Holds one page of ranked game entries parsed from a rank list response, and counts as empty
 * whenever AppUtils.isListEmpty reports its games list empty, such as for a page whose gameList
 * was missing.
 */
package com.evteria.knights.ui.rank.list;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.rank.data.RankItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class GameListResult extends PageResult {

    public GameListResult() {
    }

    public void setGames(ArrayList<RankItem> games) {
        this.games = games;
    }

    public ArrayList<RankItem> getGames() {
        return games;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(games);
    }

    public ArrayList<RankItem> games;

}
