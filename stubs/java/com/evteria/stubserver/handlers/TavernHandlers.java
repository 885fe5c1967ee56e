// Part of the stand-in server (see StubServer): the tavern's events (knights.winehouse.*).
// activities rows are the events (awards [{rank, name}], winners [{uuid, rank, score}], videoInfo
// the event's own video, optional);
// tavern_joins rows {actId, uuid} the sign-ups; tavern_awards rows {actId, uuid, accepted,
// addressId, experience} the prize claims; an event's works are the viewpoints published with
// its act_id and a video.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.ActivityInfoProto;
import com.evteria.knights.proto.AwardInfoProto;
import com.evteria.knights.proto.AwardProto;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.HistoryRankProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.proto.WineHouseSimpleInfoProto;
import com.evteria.knights.proto.WineHouseUserHistoryRankProto;
import com.evteria.stubserver.Protos;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class TavernHandlers {
    /** Videos one user may upload to one event. */
    static final int MAX_UPLOADS = 3;

    private TavernHandlers() {
    }

    /** knights.winehouse.getHistoryActivityList: every event, newest first. */
    public static Message historyList(WineHouseProto.GetHistoryActivityListReq req, Store store) {
        List<JSONObject> acts = store.all("activities");
        acts.sort((a, b) -> Long.compare(b.optLong("beginTime"), a.optLong("beginTime")));
        WineHouseProto.GetHistoryActivityListRsp.Builder b = WineHouseProto.GetHistoryActivityListRsp.newBuilder().setRetCode(Ret.OK);
        for (JSONObject a : acts) {
            b.addSimpleInfo(WineHouseSimpleInfoProto.WineHouseSimpleInfo.newBuilder()
                    .setActId(a.optInt("actId")).setName(a.optString("name")));
        }
        return b.build();
    }

    /** knights.winehouse.getActivityInfo: the event, its winners and the asking user's state. */
    public static Message activityInfo(WineHouseProto.GetActivityInfoReq req, Store store) throws Exception {
        JSONObject act = store.find("activities", "actId", req.getActId());
        if (act == null) {
            return WineHouseProto.GetActivityInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        long uuid = req.getUuid();
        int actId = req.getActId();
        WineHouseProto.GetActivityInfoRsp.Builder b = WineHouseProto.GetActivityInfoRsp.newBuilder()
                .setRetCode(Ret.OK)
                .setActInfo(activityInfo(act))
                .setCommentCount(works(store, actId).size())
                .setHasJoin(joined(store, actId, uuid))
                .setUploadTime(worksOf(store, actId, uuid).size())
                .setMaxUploadTime(MAX_UPLOADS)
                .setJoinUserCount(store.where("tavern_joins", "actId", actId).size());
        JSONArray winners = act.optJSONArray("winners");
        for (int i = 0; winners != null && i < winners.length(); i++) {
            JSONObject w = winners.getJSONObject(i);
            JSONObject claim = claim(store, actId, w.optLong("uuid"));
            WineHouseProto.Winner.Builder wb = WineHouseProto.Winner.newBuilder()
                    .setUserInfo(user(store, w.optLong("uuid")))
                    .setScore(w.optInt("score"))
                    .setRank(w.optInt("rank"))
                    .setAwardInfo(awardLevel(act, w.optInt("rank")));
            if (claim != null) {
                wb.setWiningExperience(claim.optString("experience"));
            }
            List<JSONObject> own = worksOf(store, actId, w.optLong("uuid"));
            if (!own.isEmpty()) {
                wb.setVideoInfo(video(own.get(0))).setVideoTitle(own.get(0).optString("title"));
            }
            b.addWinner(wb);
            if (uuid > 0 && w.optLong("uuid") == uuid) {
                b.setSelfRank(w.optInt("rank")).setSelfAward(awardLevel(act, w.optInt("rank")));
                b.setHasAward(claim != null && claim.optBoolean("accepted"));
                b.setHasAddress(claim != null && claim.optInt("addressId") > 0);
            }
        }
        JSONObject game = store.find("games", "gameId", act.optLong("gameId"));
        if (game != null) {
            b.setGameInfo(GameInfoProto.GameInfo.newBuilder().setGameId(game.getLong("gameId"))
                    .setGameName(game.optString("displayName")).setGameIcon(game.optString("icon")));
        }
        return b.build();
    }

    /** knights.winehouse.getJoinUserList: the users signed up, in sign-up order, a page at a time. */
    public static Message joinUserList(WineHouseProto.GetJoinUserListReq req, Store store) {
        List<JSONObject> joins = store.where("tavern_joins", "actId", req.getActId());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 20;
        int from = Math.max(0, (Math.max(1, req.getPage()) - 1) * size);
        WineHouseProto.GetJoinUserListRsp.Builder b = WineHouseProto.GetJoinUserListRsp.newBuilder()
                .setRetCode(Ret.OK).setJoinUserCount(joins.size()).setHasMore(from + size < joins.size());
        for (int i = from; i < Math.min(joins.size(), from + size); i++) {
            long uuid = joins.get(i).optLong("uuid");
            b.addJoinUserInfo(WineHouseProto.JoinUserInfo.newBuilder()
                    .setUserInfo(user(store, uuid)).setHistoryRank(historyRank(store, uuid)));
        }
        return b.build();
    }

    /** knights.winehouse.getWorksList: the event's videos, newest first, a page at a time. */
    public static Message worksList(WineHouseProto.GetWorksListReq req, Store store) throws Exception {
        List<JSONObject> works = works(store, req.getActId());
        works.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
        int size = req.getPageSize() > 0 ? req.getPageSize() : 20;
        int from = Math.max(0, (Math.max(1, req.getPage()) - 1) * size);
        WineHouseProto.GetWorksListRsp.Builder b = WineHouseProto.GetWorksListRsp.newBuilder()
                .setRetCode(Ret.OK).setHasMore(from + size < works.size());
        for (int i = from; i < Math.min(works.size(), from + size); i++) {
            JSONObject w = works.get(i);
            b.addWorksInfo(WineHouseProto.WorksInfo.newBuilder().setUserInfo(user(store, w.optLong("uuid")))
                    .setVideoInfo(video(w)).setVideoTitle(w.optString("title")));
        }
        return b.build();
    }

    /** knights.winehouse.joinActivity: signs the user up (once) while the event has not ended. */
    public static Message join(WineHouseProto.JoinActivityReq req, Store store) throws Exception {
        JSONObject act = store.find("activities", "actId", req.getActId());
        if (act == null || store.find("users", "uuid", req.getUuid()) == null
                || act.optLong("endTime") < System.currentTimeMillis()) {
            return WineHouseProto.JoinActivityRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        synchronized (store) {
            if (!joined(store, req.getActId(), req.getUuid())) {
                store.insert("tavern_joins", new JSONObject().put("actId", req.getActId()).put("uuid", req.getUuid()));
            }
        }
        return WineHouseProto.JoinActivityRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.winehouse.acceptAward: a winner claims the award, with a few words on the win. */
    public static Message acceptAward(WineHouseProto.AcceptAwardReq req, Store store) throws Exception {
        if (rankOf(store, req.getActId(), req.getUuid()) <= 0) {
            return WineHouseProto.AcceptAwardRsp.newBuilder().setRetCode(Ret.ERROR).setErrMsg("not a winner").build();
        }
        synchronized (store) {
            JSONObject claim = claimRow(store, req.getActId(), req.getUuid());
            claim.put("accepted", true);
            if (req.hasWiningExperience()) {
                claim.put("experience", req.getWiningExperience());
            }
        }
        return WineHouseProto.AcceptAwardRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** knights.winehouse.userSpAddress: the address a winner's prize goes to. */
    public static Message userSpAddress(WineHouseProto.UserSpAddressReq req, Store store) throws Exception {
        if (rankOf(store, req.getActId(), req.getUuid()) <= 0 || req.getAddressId() <= 0) {
            return WineHouseProto.UserSpAddressRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        synchronized (store) {
            claimRow(store, req.getActId(), req.getUuid()).put("addressId", req.getAddressId());
        }
        return WineHouseProto.UserSpAddressRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    // ---- helpers ----

    static ActivityInfoProto.ActivityInfo activityInfo(JSONObject act) throws Exception {
        ActivityInfoProto.ActivityInfo.Builder b = ActivityInfoProto.ActivityInfo.newBuilder()
                .setActId(act.optInt("actId")).setName(act.optString("name")).setType(act.optInt("type"))
                .setBeginTime(act.optLong("beginTime")).setEndTime(act.optLong("endTime"))
                .setStatus(act.optInt("status")).setActUrl(act.optString("actUrl"))
                .setGameId(act.optLong("gameId")).setIcon(act.optString("icon"))
                .setGameIntroduce(act.optString("gameIntroduce"))
                .setBattlefieldTitle(act.optString("battlefieldTitle"))
                .setBattlefieldContent(act.optString("battlefieldContent"))
                .setAwardEndTime(act.optLong("awardEndTime")).setBanner(act.optString("banner"))
                .setWarnLable(act.optString("warnLable"));
        if (act.optJSONObject("videoInfo") != null) {
            b.setVideoInfo(Protos.fill(VideoInfoProto.VideoInfo.newBuilder(), act.optJSONObject("videoInfo")));
        }
        JSONArray awards = act.optJSONArray("awards");
        for (int i = 0; awards != null && i < awards.length(); i++) {
            b.addAwardInfo(awardLevel(act, awards.getJSONObject(i).optInt("rank")));
        }
        return b.build();
    }

    /** The award of one rank: its prize as a type 3 (prize) award. */
    static AwardInfoProto.AwardInfo awardLevel(JSONObject act, int rank) throws Exception {
        AwardInfoProto.AwardInfo.Builder b = AwardInfoProto.AwardInfo.newBuilder().setLevel(rank);
        JSONArray awards = act.optJSONArray("awards");
        for (int i = 0; awards != null && i < awards.length(); i++) {
            JSONObject a = awards.getJSONObject(i);
            if (a.optInt("rank") == rank) {
                b.addAward(AwardProto.Award.newBuilder().setType(3).setName(a.optString("name")).setData(""));
            }
        }
        return b.build();
    }

    static UserInfoProto.UserInfo user(Store store, long uuid) {
        JSONObject u = store.find("users", "uuid", uuid);
        UserInfoProto.UserInfo.Builder b = UserInfoProto.UserInfo.newBuilder().setUuid(uuid);
        if (u != null) {
            b.setNickname(u.optString("nickname")).setHeadImgTs(u.optLong("headImgTs"))
                    .setSex(u.optInt("sex")).setSignature(u.optString("signature"));
        }
        return b.build();
    }

    static VideoInfoProto.VideoInfo video(JSONObject viewpoint) {
        JSONObject v = viewpoint.optJSONObject("video_info");
        VideoInfoProto.VideoInfo.Builder b = Protos.fill(VideoInfoProto.VideoInfo.newBuilder(), v);
        if (!b.hasVideoId()) {
            b.setVideoId(viewpoint.optString("viewpoint_id"));
        }
        if (!b.hasSize()) {
            b.setSize(FileHttp.size(Store.get(), b.getUrl()));
        }
        return b.build();
    }

    private static WineHouseUserHistoryRankProto.WineHouseUserHistoryRank historyRank(Store store, long uuid) {
        WineHouseUserHistoryRankProto.WineHouseUserHistoryRank.Builder b = WineHouseUserHistoryRankProto.WineHouseUserHistoryRank.newBuilder();
        for (int rank = 1; rank <= 3; rank++) {
            HistoryRankProto.HistoryRank.Builder r = HistoryRankProto.HistoryRank.newBuilder().setType(rank);
            for (JSONObject act : store.all("activities")) {
                if (rankOf(act, uuid) == rank) {
                    r.addActId(act.optInt("actId"));
                }
            }
            if (r.getActIdCount() > 0) {
                b.addHistoryRank(r);
            }
        }
        return b.build();
    }

    private static List<JSONObject> works(Store store, int actId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : store.where("viewpoints", "act_id", actId)) {
            if (v.optJSONObject("video_info") != null) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<JSONObject> worksOf(Store store, int actId, long uuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : works(store, actId)) {
            if (v.optLong("uuid") == uuid) {
                out.add(v);
            }
        }
        return out;
    }

    private static boolean joined(Store store, int actId, long uuid) {
        for (JSONObject j : store.where("tavern_joins", "actId", actId)) {
            if (j.optLong("uuid") == uuid) {
                return true;
            }
        }
        return false;
    }

    private static int rankOf(Store store, int actId, long uuid) {
        JSONObject act = store.find("activities", "actId", actId);
        return act == null ? 0 : rankOf(act, uuid);
    }

    private static int rankOf(JSONObject act, long uuid) {
        JSONArray winners = act.optJSONArray("winners");
        for (int i = 0; winners != null && i < winners.length(); i++) {
            JSONObject w = winners.optJSONObject(i);
            if (w != null && w.optLong("uuid") == uuid) {
                return w.optInt("rank");
            }
        }
        return 0;
    }

    private static JSONObject claim(Store store, int actId, long uuid) {
        for (JSONObject c : store.where("tavern_awards", "actId", actId)) {
            if (c.optLong("uuid") == uuid) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject claimRow(Store store, int actId, long uuid) throws Exception {
        JSONObject c = claim(store, actId, uuid);
        if (c == null) {
            c = store.insert("tavern_awards", new JSONObject().put("actId", actId).put("uuid", uuid)
                    .put("accepted", false).put("addressId", 0));
        }
        return c;
    }
}
