/*
 * Wraps one subscription entry from the server. The constructor copies the timestamp, parses the
 * game's JSON into a GameInfoData and takes the game id, and the getters expose the parsed game
 * and whether it is subscribed or empty.
 */
package com.evteria.knights.ui.subscribe.model;

import android.text.TextUtils;

import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.SubscribeProto;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeGame {
    private GameInfoData mGameInfo;
    private long timestamp;
    private long gameId;
    private boolean local;

    public SubscribeGame(SubscribeProto.SubscribeGameInfo subscribeInfoInfo) {
        if (subscribeInfoInfo != null) {
            timestamp = subscribeInfoInfo.getTs();
            GameInfoProto.GameInfo pbGameInfo = subscribeInfoInfo.getGame();
            if (pbGameInfo != null) {
                String gameInfoStr = pbGameInfo.getJsonData();
                // The game id is read only when the JSON string is non-empty, so blank JSON keeps
                // gameId at 0. A JSON parse failure still sets gameId but leaves the game info
                // null.
                if (!TextUtils.isEmpty(gameInfoStr)) {
                    try {
                        mGameInfo = GameInfoData.parse(new JSONObject(gameInfoStr));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gameId = subscribeInfoInfo.getGameId();
                }
            }
        }
    }

    public boolean isSubscribed() {
        // Missing game info reads as not subscribed.
        return mGameInfo == null ? false : mGameInfo.isSubscribed();
    }

    public GameInfoData getGameInfo() {
        return mGameInfo;
    }

    public boolean isEmpty() {
        // With local false, as the constructor leaves it, an entry is empty exactly when gameId is
        // 0.
        return local ? mGameInfo == null : gameId == 0;
    }
}
