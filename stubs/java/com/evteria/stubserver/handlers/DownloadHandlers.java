// Part of the stand-in server (see StubServer): installed-app updates. knights.game.getMyGames
// lists the games a user has installed ("installs" rows); the content API's batchgetgames gives the
// game rows of the installed packages (id=pkg1,pkg2), from which the app finds newer versions.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.GameStatProto;
import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadHandlers {
    private DownloadHandlers() {
    }

    /** knights.game.getMyGames: game ids of req.uuid's installs. */
    public static Message getMyGames(GameStatProto.GetMyGamesReq req, Store store) {
        GameStatProto.GetMyGamesRsp.Builder rsp = GameStatProto.GetMyGamesRsp.newBuilder().setRetCode(0);
        for (JSONObject i : store.where("installs", "uuid", req.getUuid())) {
            rsp.addGameIds(i.optLong("gameId"));
        }
        return rsp.build();
    }

    /** /store/contentapi/batchgetgames?id=pkg1,pkg2: {"data": [game, ...]} of those packages. */
    public static Object batchGetGames(HttpCall call, Store store) throws Exception {
        JSONArray data = new JSONArray();
        String ids = call.param("id", "");
        for (String pkg : ids.split(",")) {
            JSONObject row = store.find("games", "packageName", pkg.trim());
            if (row != null) {
                data.put(GameJson.game(row));
            }
        }
        return new JSONObject().put("errCode", 200).put("data", data);
    }
}
