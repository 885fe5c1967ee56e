// Part of the stand-in server (see StubServer): the game page's calls. Feed counts per data type,
// gifts and their codes (a code handed out is kept in giftReceives), the sidebar's colligate info
// (with the game's cup counts), the play-time rank (playtimes rows), topic info, and the developer
// page of a game (developers rows).
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.FeedsCountProto;
import com.evteria.knights.proto.FeedsTypeCountProto;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.proto.GameUserHolyCupProto;
import com.evteria.knights.proto.GiftsProto;
import com.evteria.knights.proto.HolyCupProto;
import com.evteria.knights.proto.SimpleTopicInfoProto;
import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.proto.WineHouseSimpleInfoProto;
import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class GameInfoHandlers {
    private GameInfoHandlers() {
    }

    /** knights.viewpoint.multiGetFeedsCnt: for each game id, its viewpoints counted by data type. */
    public static Message feedsCount(ViewpointProto.MultiGetFeedsCntReq req, Store store) {
        ViewpointProto.MultiGetFeedsCntRsp.Builder rsp = ViewpointProto.MultiGetFeedsCntRsp.newBuilder().setRetCode(0);
        for (String id : req.getDataIdList()) {
            Map<Integer, Integer> counts = new TreeMap<>();
            long gameId;
            try {
                gameId = Long.parseLong(id);
            } catch (NumberFormatException e) {
                gameId = -1;
            }
            for (JSONObject v : store.where("viewpoints", "game_id", gameId)) {
                if (v.optInt("status") == 0) {
                    counts.merge(v.optInt("data_type"), 1, Integer::sum);
                }
            }
            FeedsCountProto.FeedsCount.Builder fc = FeedsCountProto.FeedsCount.newBuilder();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                fc.addCounter(FeedsTypeCountProto.FeedsTypeCount.newBuilder().setFeedsType(e.getKey()).setCount(e.getValue()));
            }
            rsp.addFeedsCount(fc);
        }
        return rsp.build();
    }

    private static JSONObject received(Store store, long uuid, long giftId) {
        for (JSONObject r : store.where("giftReceives", "uuid", uuid)) {
            if (r.optLong("giftId") == giftId) {
                return r;
            }
        }
        return null;
    }

    private static int remain(Store store, JSONObject gift) {
        JSONArray codes = gift.optJSONArray("codes");
        int total = codes == null ? 0 : codes.length();
        return Math.max(0, total - store.where("giftReceives", "giftId", gift.optLong("gift_id")).size());
    }

    /** knights.gifts.getGiftsInfoList: the game's gifts, codes left, and the code uuid already has. */
    public static Message giftsList(GiftsProto.GetGiftsInfoListReq req, Store store) throws Exception {
        GiftsProto.GetGiftsInfoListRsp.Builder rsp = GiftsProto.GetGiftsInfoListRsp.newBuilder().setRetCode(0);
        synchronized (store) {
            for (JSONObject g : store.where("gifts", "gameId", req.getGameId())) {
                GiftsProto.GiftInfo.Builder info = GiftsProto.GiftInfo.newBuilder()
                        .setGiftId(g.getLong("gift_id")).setName(g.optString("name")).setTitle(g.optString("title"))
                        .setContent(g.optString("content")).setDescription(g.optString("description"))
                        .setExpireTime(g.optLong("expire_time")).setType(g.optInt("type"));
                GiftsProto.GiftInfoC2s.Builder c2s = GiftsProto.GiftInfoC2s.newBuilder().setGiftInfo(info)
                        .setRemainCount(remain(store, g));
                JSONObject mine = req.getUuid() > 0 ? received(store, req.getUuid(), g.getLong("gift_id")) : null;
                if (mine != null) {
                    c2s.setUserReceiveGift(GiftsProto.UserReceiveGift.newBuilder().setCode(mine.optString("code")));
                }
                rsp.addGiftInfoC2S(c2s);
            }
        }
        return rsp.build();
    }

    /**
     * knights.gifts.receiveGift: hands uuid the next free code of the gift (the same one again if
     * it has one); 20017 when none is left, 20001 for an unknown gift or no user.
     */
    public static Message receiveGift(GiftsProto.ReceiveGiftReq req, Store store) throws Exception {
        synchronized (store) {
            JSONObject gift = store.find("gifts", "gift_id", req.getGiftId());
            if (gift == null || gift.optLong("gameId") != req.getGameId() || req.getUuid() <= 0) {
                return GiftsProto.ReceiveGiftRsp.newBuilder().setRetCode(20001).build();
            }
            JSONObject mine = received(store, req.getUuid(), req.getGiftId());
            if (mine == null) {
                JSONArray codes = gift.optJSONArray("codes");
                List<String> taken = new ArrayList<>();
                for (JSONObject r : store.where("giftReceives", "giftId", req.getGiftId())) {
                    taken.add(r.optString("code"));
                }
                for (int i = 0; codes != null && i < codes.length() && mine == null; i++) {
                    if (!taken.contains(codes.getString(i))) {
                        mine = store.insert("giftReceives", new JSONObject().put("uuid", req.getUuid())
                                .put("giftId", req.getGiftId()).put("code", codes.getString(i)).put("imei", req.getImei()));
                    }
                }
                if (mine == null) {
                    return GiftsProto.ReceiveGiftRsp.newBuilder().setRetCode(20017).build();
                }
            }
            return GiftsProto.ReceiveGiftRsp.newBuilder().setRetCode(0).setCode(mine.optString("code")).build();
        }
    }

    /** knights.viewpoint.getGameColligateInfo: newest feed time, the game's topics and tavern events. */
    public static Message colligateInfo(ViewpointProto.GetGameColligateInfoReq req, Store store) {
        ViewpointProto.GetGameColligateInfoRsp.Builder rsp = ViewpointProto.GetGameColligateInfoRsp.newBuilder().setRetCode(0);
        long newest = 0;
        for (JSONObject v : store.where("viewpoints", "game_id", req.getGameId())) {
            newest = Math.max(newest, v.optLong("create_time"));
        }
        rsp.setNewestFeedTimestamp(newest);
        for (JSONObject t : store.all("topics")) {
            JSONArray ids = t.optJSONArray("gameIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (ids.optLong(i) == req.getGameId()) {
                    rsp.addTopic(SimpleTopicInfoProto.SimpleTopicInfo.newBuilder().setTopicId(t.optInt("topic_id"))
                            .setTopicName(t.optString("name")).setCover(t.optString("cover")).setType(t.optInt("type")));
                    break;
                }
            }
        }
        for (JSONObject a : store.where("activities", "gameId", req.getGameId())) {
            rsp.addSimpileInfos(WineHouseSimpleInfoProto.WineHouseSimpleInfo.newBuilder()
                    .setActId(a.optInt("actId")).setName(a.optString("name")));
        }
        // the game's cups by type (holy_cups), and how many of them req.uuid gained (cup_gains)
        TreeMap<Integer, int[]> cups = new TreeMap<>();
        for (JSONObject cup : store.where("holy_cups", "gameId", req.getGameId())) {
            int[] counts = cups.computeIfAbsent(cup.optInt("cupType"), type -> new int[2]);
            counts[0]++;
            for (JSONObject gain : store.where("cup_gains", "cupId", cup.optInt("id"))) {
                counts[1] += gain.optLong("uuid") == req.getUuid() ? 1 : 0;
            }
        }
        cups.forEach((type, counts) -> rsp.addGameUserGetHolyCup(GameUserHolyCupProto.GameUserHolyCup.newBuilder()
                .setHolyCup(HolyCupProto.HolyCup.newBuilder().setCupType(type))
                .setHolyCupCount(counts[0]).setUserHolyCupCount(counts[1])));
        return rsp.build();
    }

    /** knights.game.getDurationRank: the game's players by play time, and uuid's own place. */
    public static Message durationRank(GameStatProto.GetGameDurationRankReq req, Store store) {
        List<JSONObject> rows = store.where("playtimes", "gameId", req.getGameId());
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("duration")).reversed());
        GameStatProto.GetGameDurationRankRsp.Builder rsp = GameStatProto.GetGameDurationRankRsp.newBuilder().setRetCode(0);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.get(i);
            long uuid = r.optLong("uuid");
            JSONObject user = store.find("users", "uuid", uuid);
            boolean following = false;
            boolean followed = false;
            for (JSONObject f : store.where("relations", "uuid", req.getUuid())) {
                following |= f.optLong("targetUuid") == uuid;
            }
            for (JSONObject f : store.where("relations", "uuid", uuid)) {
                followed |= f.optLong("targetUuid") == req.getUuid();
            }
            rsp.addInfos(GameStatProto.RankUserInfo.newBuilder().setUuid(uuid)
                    .setNickname(user == null ? "" : user.optString("nickname"))
                    .setHeadImgTs(user == null ? 0 : user.optLong("headImgTs"))
                    .setPlayDuraion(r.optLong("duration"))
                    .setIsFollowing(following).setIsBothFollowing(following && followed));
            if (uuid == req.getUuid() && req.getUuid() > 0) {
                rsp.setMyRank(i + 1).setMyDuration(r.optLong("duration"));
            }
        }
        return rsp.build();
    }

    /** knights.topic.getTopicInfo: the topic's introduction; 20001 for an unknown topic. */
    public static Message topicInfo(TopicProto.GetTopicInfoC2SReq req, Store store) {
        JSONObject t = store.find("topics", "topic_id", req.getTopicId());
        if (t == null) {
            return TopicProto.GetTopicInfoC2SRsp.newBuilder().setRetCode(20001).build();
        }
        return TopicProto.GetTopicInfoC2SRsp.newBuilder().setRetCode(0)
                .setToTalKTopicInfo(TopicProto.ToTalKTopicInfo.newBuilder()
                        .setKTopicInfo(TopicProto.KTopicInfo.newBuilder().setIntroduce(t.optString("introduce"))))
                .build();
    }

    /**
     * /contentapi/knights/developer/for_game?gameId=: the developer of the game as blocks: 0 the
     * developer card, 11 the developer's words and prizes, 3 the developer's games.
     */
    public static Object developerForGame(HttpCall call, Store store) throws Exception {
        JSONObject game = store.find("games", "gameId", call.longParam("gameId", 0));
        JSONObject dev = game == null ? null : store.find("developers", "developerId", game.optLong("developerId"));
        JSONArray blocks = new JSONArray();
        if (dev != null) {
            blocks.put(new JSONObject().put("type", 0).put("id", dev.optLong("developerId"))
                    .put("title", dev.optString("title")).put("logo", dev.optString("logo"))
                    .put("countryflag", dev.optString("countryflag")).put("countryname", dev.optString("countryname"))
                    .put("productInfo", dev.optString("productInfo")));
            JSONArray games = new JSONArray();
            for (JSONObject g : store.where("games", "developerId", dev.optLong("developerId"))) {
                games.put(GameJson.game(g));
            }
            JSONObject words = new JSONObject().put("type", 11).put("flag", dev.optString("flag"))
                    .put("countryOrRegion", dev.optString("countryOrRegion")).put("productInfo", dev.optString("productInfo"))
                    .put("awardInfo", dev.optString("awardInfo")).put("developerType", dev.optString("developerType"))
                    .put("gameCount", games.length()).put("commentId", dev.optString("commentId"));
            JSONObject user = store.find("users", "uuid", dev.optLong("commentUuid"));
            if (user != null) {
                words.put("comment", new JSONObject().put("commentId", dev.optString("commentId"))
                        .put("gameId", game.optLong("gameId")).put("comment", dev.optString("comment"))
                        .put("userInfo", new JSONObject().put("uuid", user.optLong("uuid"))
                                .put("nickname", user.optString("nickname")).put("headImgTs", user.optLong("headImgTs"))));
            }
            blocks.put(words);
            blocks.put(new JSONObject().put("type", 3).put("list", games));
        }
        return new JSONObject().put("errCode", 200).put("blockList", blocks);
    }
}
