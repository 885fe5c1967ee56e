/*
 * Holds one ranking entry built from a JSON game object: the parsed game data, the position passed
 * in and the first element of its comments array. A null object leaves rank at 0 and both objects
 * null.
 */
package com.evteria.knights.ui.search.model;

import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankItem {
    private GameInfoData gameInfo;
    private CommentInfo comment;
    private int rank;

    public RankItem(JSONObject gameInfo, int rank) {
        if (gameInfo != null) {
            this.rank = rank;
            this.gameInfo = GameInfoData.parse(gameInfo);
            JSONArray array = gameInfo.optJSONArray("comments");
            // Only the first comment is kept, and a missing or empty array leaves comment null.
            if (array != null && array.length() != 0) {
                this.comment = CommentInfo.fromJson(array.optJSONObject(0));
            }
        }
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }

    public int getRank() {
        return rank;
    }
}
