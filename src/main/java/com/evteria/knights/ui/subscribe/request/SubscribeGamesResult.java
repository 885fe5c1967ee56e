/*
 * Holds the result of a subscribed-games load: the inherited data list carries the subscribed
 * games and games carries the rest.
 */
package com.evteria.knights.ui.subscribe.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.subscribe.model.SubscribeGame;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeGamesResult extends LoadResult<List<SubscribeGame>> {

    private ArrayList<SubscribeGame> games;

    public void setGames(ArrayList<SubscribeGame> games) {
        this.games = games;
    }

    public ArrayList<SubscribeGame> getGames() {
        return games;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData())
                && AppUtils.isListEmpty(games);
    }

}
