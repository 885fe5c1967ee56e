/*
 * Builds a game search result from a protobuf search entry by taking the game id, parsing the
 * entry's embedded JSON text into game data and copying the score. A null entry leaves every field
 * at its default, including a type of 0.
 */
package com.evteria.knights.ui.search.model;

import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSearchItem extends SearchResultItem {
    private long gameId;
    private GameInfoData gameInfo;
    private double score;

    public GameSearchItem(SearchProto.SearchGameInfo searchGameInfo) {
        if (searchGameInfo != null) {
            gameId = searchGameInfo.getGameId();
            if (searchGameInfo.getGameInfo() != null) {
                try {
                    // A JSON parse failure is only printed, which leaves gameInfo null while the
                    // id, score and type are still set.
                    gameInfo = GameInfoData.parse(new JSONObject(searchGameInfo.getGameInfo().getJsonData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            score = searchGameInfo.getSocre();
            setType(ITEM_GAME);
        }
    }

    public long getGameId() {
        return gameId;
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }
}
