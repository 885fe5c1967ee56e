// Part of the stand-in server (see StubServer): holy cups (knights.honor.*HolyCup*, the content
// API's holy cup game list). holy_cups rows are the cups of each game (cupType 1 gold, 2 silver,
// 3 copper, 4 first conqueror, 5 conqueror); cup_gains rows {uuid, cupId, gainTime, screen} who
// gained which; cup_activations rows {uuid, gameId} whose cups a user activated in a game app.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.HolyCupProto;
import com.evteria.knights.proto.HonorProto;
import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class HolyCupHandlers {
    /** retCode of knights.honor.gainHolyCup for a cup the user already has. */
    static final int ALREADY_GAINED = 20002;

    private HolyCupHandlers() {
    }

    /** knights.honor.getHolyCupCounter: the user's cups by type, and in how many games. */
    public static Message counter(HonorProto.GetHolyCupCounterReq req, Store store) {
        HonorProto.GetHolyCupCounterRsp.Builder b = HonorProto.GetHolyCupCounterRsp.newBuilder().setRetCode(Ret.OK)
                .setPlayGameCnt(store.where("cup_activations", "uuid", req.getUuid()).size());
        for (HonorProto.HolyCupCounter c : byType(gainedCups(store, req.getUuid(), 0))) {
            b.addCupCounter(c);
        }
        return b.build();
    }

    /** knights.honor.getGameHolyCupList: one game's cups, gained (with records) and not. */
    public static Message gameCupList(HonorProto.GetGameHolyCupListReq req, Store store) {
        long uuid = req.getUuid();
        HonorProto.GetGameHolyCupListRsp.Builder b = HonorProto.GetGameHolyCupListRsp.newBuilder().setRetCode(Ret.OK)
                .setActiveCnt(activated(store, uuid, req.getGameId()) ? 1 : 0)
                .setGameActiveCnt(store.where("cup_activations", "gameId", req.getGameId()).size());
        for (JSONObject cup : store.where("holy_cups", "gameId", req.getGameId())) {
            JSONObject gain = gain(store, uuid, cup.optInt("id"));
            int type = cup.optInt("cupType");
            if (type == 5 && gain != null) {
                b.setConqueror(1).setGainConquerorCup(record(store, cup, gain));
            } else if (type == 4 && gain != null) {
                b.setFirstConqueror(1).setGainFirstConquerorCup(record(store, cup, gain));
            } else if (type <= 3 && gain != null) {
                b.addGainCups(record(store, cup, gain));
            } else if (type <= 3) {
                b.addUnGainCups(cup(store, cup));
            }
        }
        return b.build();
    }

    /** knights.honor.getHolyCupGainRecord: one cup, and the user's gain of it if any. */
    public static Message gainRecord(HonorProto.GetHolyCupGainRecordReq req, Store store) {
        JSONObject cup = store.find("holy_cups", "id", req.getHolyCupId());
        if (cup == null) {
            return HonorProto.GetHolyCupGainRecordRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        HonorProto.GetHolyCupGainRecordRsp.Builder b = HonorProto.GetHolyCupGainRecordRsp.newBuilder().setRetCode(Ret.OK)
                .setGameId(cup.optLong("gameId")).setHolyCup(cup(store, cup))
                .setGameActivatedCount(store.where("cup_activations", "gameId", cup.optLong("gameId")).size());
        JSONObject gain = gain(store, req.getUuid(), cup.optInt("id"));
        if (gain != null) {
            b.setHolyCupRecord(record(store, cup, gain));
        }
        return b.build();
    }

    /** knights.honor.getHolyCupUserList: who gained the cup, earliest first, a page at a time. */
    public static Message cupUserList(HonorProto.GetHolyCupUserListReq req, Store store) {
        List<JSONObject> gains = store.where("cup_gains", "cupId", req.getCupId());
        gains.sort((x, y) -> Long.compare(x.optLong("gainTime"), y.optLong("gainTime")));
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int from = (Math.max(1, req.getPage()) - 1) * size;
        HonorProto.GetHolyCupUserListRsp.Builder b = HonorProto.GetHolyCupUserListRsp.newBuilder().setRetCode(Ret.OK);
        for (int i = from; i < Math.min(gains.size(), from + size); i++) {
            JSONObject g = gains.get(i);
            b.addGainUser(HonorProto.GainHolyCupUser.newBuilder().setUuid(g.optLong("uuid"))
                    .setGainTime(g.optLong("gainTime")).setUserInfo(TavernHandlers.user(store, g.optLong("uuid"))));
        }
        return b.build();
    }

    /** knights.honor.getUserHolyCupList: the user's counts, then one counter per activated game. */
    public static Message userCupList(HonorProto.GetUserHolyCupListReq req, Store store) throws Exception {
        long uuid = req.getUuid();
        List<JSONObject> games = store.where("cup_activations", "uuid", uuid);
        List<JSONObject> gained = gainedCups(store, uuid, 0);
        HonorProto.GetUserHolyCupListRsp.Builder b = HonorProto.GetUserHolyCupListRsp.newBuilder().setRetCode(Ret.OK)
                .setPlayGameCnt(games.size()).setGainHolyCupCnt(gained.size()).addAllCupCounter(byType(gained));
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int from = (Math.max(1, req.getPage()) - 1) * size;
        for (int i = from; i < Math.min(games.size(), from + size); i++) {
            long gameId = games.get(i).optLong("gameId");
            JSONObject game = store.find("games", "gameId", gameId);
            List<JSONObject> all = store.where("holy_cups", "gameId", gameId);
            List<JSONObject> mine = gainedCups(store, uuid, gameId);
            HonorProto.GameHolyCupCounter.Builder c = HonorProto.GameHolyCupCounter.newBuilder()
                    .setTotalCnt(all.size()).setGainCnt(mine.size())
                    .addAllCounter(byType(mine)).addAllAllCount(byType(all));
            if (game != null) {
                c.setGame(GameInfoProto.GameInfo.newBuilder().setGameId(gameId).setGameName(game.optString("displayName"))
                        .setGameIcon(game.optString("icon")).setJsonData(GameJson.game(store, gameId).toString()));
            }
            b.addGameHolyCupCounter(c);
        }
        return b.build();
    }

    /** knights.honor.activeHolyCupGame: the user activates the cups of a game app (by package). */
    public static Message activate(HonorProto.ActiveHolyCupGameReq req, Store store) throws Exception {
        JSONObject game = store.find("games", "packageName", req.getGameId());
        if (game == null || store.find("users", "uuid", req.getUuid()) == null) {
            return HonorProto.ActiveHolyCupGameRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("unknown game").build();
        }
        synchronized (store) {
            if (!activated(store, req.getUuid(), game.getLong("gameId"))) {
                store.insert("cup_activations", new JSONObject().put("uuid", req.getUuid()).put("gameId", game.getLong("gameId")));
            }
        }
        return HonorProto.ActiveHolyCupGameRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.honor.gainHolyCup: the user gained the game app's cup of that type. */
    public static Message gain(HonorProto.GainHolyCupReq req, Store store) throws Exception {
        JSONObject game = store.find("games", "packageName", req.getPackageName());
        JSONObject cup = null;
        for (JSONObject c : game == null ? new ArrayList<JSONObject>() : store.where("holy_cups", "gameId", game.getLong("gameId"))) {
            if (c.optInt("cupType") == req.getCupType()) {
                cup = c;
            }
        }
        if (cup == null || !activated(store, req.getUuid(), game.getLong("gameId"))) {
            return HonorProto.GainHolyCupRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("unknown cup").build();
        }
        synchronized (store) {
            if (gain(store, req.getUuid(), cup.optInt("id")) != null) {
                return HonorProto.GainHolyCupRsp.newBuilder().setRetCode(ALREADY_GAINED).build();
            }
            store.insert("cup_gains", new JSONObject().put("uuid", req.getUuid()).put("cupId", cup.optInt("id"))
                    .put("gainTime", System.currentTimeMillis()).put("screen", req.getImageUrl()));
        }
        return HonorProto.GainHolyCupRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** /contentapi/knights/holycup/gamelist: the games that have cups. */
    public static Object gameList(HttpCall call, Store store) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject game : store.all("games")) {
            if (!store.where("holy_cups", "gameId", game.optLong("gameId")).isEmpty()) {
                list.put(new JSONObject().put("gameId", game.optLong("gameId"))
                        .put("displayName", game.optString("displayName")).put("icon", game.optString("icon")));
            }
        }
        return new JSONObject().put("gameList", list);
    }

    // ---- helpers ----

    private static HolyCupProto.HolyCup cup(Store store, JSONObject cup) {
        return HolyCupProto.HolyCup.newBuilder().setId(cup.optInt("id")).setCupType(cup.optInt("cupType"))
                .setName(cup.optString("name")).setDescription(cup.optString("description"))
                .setIcon(cup.optString("icon")).setOwnerCnt(store.where("cup_gains", "cupId", cup.optInt("id")).size()).build();
    }

    private static HonorProto.HolyCupRecord record(Store store, JSONObject cup, JSONObject gain) {
        return HonorProto.HolyCupRecord.newBuilder().setUuid(gain.optLong("uuid")).setScreen(gain.optString("screen"))
                .setGainTime(gain.optLong("gainTime")).setHolyCup(cup(store, cup)).build();
    }

    private static JSONObject gain(Store store, long uuid, int cupId) {
        for (JSONObject g : store.where("cup_gains", "uuid", uuid)) {
            if (g.optInt("cupId") == cupId) {
                return g;
            }
        }
        return null;
    }

    /** The cups (holy_cups rows) the user gained, of one game or (gameId 0) of all. */
    private static List<JSONObject> gainedCups(Store store, long uuid, long gameId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : store.where("cup_gains", "uuid", uuid)) {
            JSONObject cup = store.find("holy_cups", "id", g.optInt("cupId"));
            if (cup != null && (gameId == 0 || cup.optLong("gameId") == gameId)) {
                out.add(cup);
            }
        }
        return out;
    }

    private static List<HonorProto.HolyCupCounter> byType(List<JSONObject> cups) {
        TreeMap<Integer, Integer> counts = new TreeMap<>();
        for (JSONObject c : cups) {
            counts.merge(c.optInt("cupType"), 1, Integer::sum);
        }
        List<HonorProto.HolyCupCounter> out = new ArrayList<>();
        counts.forEach((type, count) -> out.add(HonorProto.HolyCupCounter.newBuilder().setCupType(type).setCount(count).build()));
        return out;
    }

    private static boolean activated(Store store, long uuid, long gameId) {
        for (JSONObject a : store.where("cup_activations", "uuid", uuid)) {
            if (a.optLong("gameId") == gameId) {
                return true;
            }
        }
        return false;
    }
}
