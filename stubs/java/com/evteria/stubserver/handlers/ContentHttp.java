// Part of the stand-in server (see StubServer): content-API pages about one game.
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;

import org.json.JSONObject;

public final class ContentHttp {
    private ContentHttp() {
    }

    /** /contentapi/game?gameId=&uuid=: the game, and whether uuid collected it (collects rows). */
    public static Object game(HttpCall call, Store store) throws Exception {
        long gameId = call.longParam("gameId", 0);
        JSONObject game = GameJson.game(store, gameId);
        if (game == null) {
            return new JSONObject().put("errCode", 404);
        }
        // the game page asks for its gifts only when the game has some
        game.put("hasGiftBag", store.where("gifts", "gameId", gameId).isEmpty() ? 0 : 1);
        // the studio's part of the page (upInfo), when the game's developer has a row
        JSONObject dev = store.find("developers", "developerId", store.find("games", "gameId", gameId).optLong("developerId"));
        if (dev != null) {
            JSONObject up = new JSONObject();
            for (String key : new String[]{"type", "flag", "countryOrRegion", "productInfo", "awardInfo", "commentId", "developerType"}) {
                up.put(key, dev.opt(key));
            }
            game.put("upInfo", up);
        }
        long uuid = call.longParam("uuid", 0);
        boolean collected = false;
        for (JSONObject c : store.where("collects", "uuid", uuid)) {
            collected |= c.optString("dataId").equals(String.valueOf(gameId));
        }
        return new JSONObject().put("errCode", 200).put("lastTime", System.currentTimeMillis())
                .put("collectStatus", collected ? 1 : 0).put("game", game);
    }
}
