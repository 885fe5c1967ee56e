// Part of the stand-in server (see StubServer): a games row in the content API's game shape (the
// one GameInfoData.parse reads), for every handler that lists or shows games.
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameJson {
    private GameJson() {
    }

    /** The game object: gameInfo, detail, tag, downloadPayment, counts. */
    public static JSONObject game(JSONObject row) throws JSONException {
        JSONObject info = new JSONObject()
                .put("gameId", row.getLong("gameId"))
                .put("displayName", row.optString("displayName"))
                .put("packageName", row.optString("packageName"))
                .put("icon", row.optString("icon"))
                .put("versionName", row.optString("versionName"))
                .put("versionCode", row.optInt("versionCode"))
                .put("gameApk", row.optString("gameApk"))
                .put("gameApkSsl", row.optString("gameApkSsl"))
                .put("apkSize", row.optLong("apkSize"))
                .put("apkHash", row.optString("apkHash"))
                .put("publisherName", row.optString("publisherName"))
                .put("updateTime", row.optLong("updateTime"))
                .put("introduction", row.optString("introduction"))
                .put("changeLog", row.optString("changeLog"))
                .put("screenShot", row.optJSONArray("screenShots") == null ? new JSONArray() : row.optJSONArray("screenShots"));
        JSONObject detail = new JSONObject()
                .put("shortDesc", row.optString("shortDesc"))
                .put("developer_id", row.optLong("developerId"))
                .put("developer_name", row.optString("publisherName"))
                .put("publisher_name", row.optString("publisherName"))
                .put("shortChangeLog", row.optString("changeLog"));
        // game page extras, when the row has them: rating, language, network, options, fee types, cover
        for (String key : new String[]{"gamesRatings", "language", "network", "options", "feeType", "banner"}) {
            if (row.has(key)) {
                detail.put(key, row.get(key));
            }
        }
        JSONObject game = new JSONObject()
                .put("gameInfo", info)
                .put("detail", detail)
                .put("tag", row.optJSONArray("tags") == null ? new JSONArray() : row.optJSONArray("tags"))
                .put("developers", new JSONArray().put(row.optLong("developerId")))
                .put("status", 1)
                .put("userCount", row.optInt("userCount"))
                .put("userScore", row.optString("score"))
                .put("ratingScore", row.optString("score"))
                .put("publish_time", row.optLong("publishTime"))
                .put("downloadAble", 1);
        if (row.has("testing")) {
            game.put("testing", row.get("testing"));
        }
        if (row.has("subscribe")) {
            game.put("subscribe", row.get("subscribe"));
        }
        if (row.optInt("priceFen") > 0) {
            game.put("downloadPayment", new JSONObject()
                    .put("originPriceFen", row.optInt("priceFen"))
                    .put("priceFen", row.optInt("priceFen"))
                    .put("productCode", row.optString("productCode")));
        }
        return game;
    }

    public static JSONObject game(Store store, long gameId) throws JSONException {
        JSONObject row = store.find("games", "gameId", gameId);
        return row == null ? null : game(row);
    }
}
