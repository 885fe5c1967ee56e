// Part of the stand-in server (see StubServer): the MiLink commands of comments, replies, likes,
// viewpoint lists and topics (the comments part: comment detail, video detail, story lists,
// topic or game picker, share picture). Answers are computed from the store's viewpoints,
// replies, likes, users, games, topics and activities rows, and what publishReply, like.add,
// publishViewpoint and addViewCount write shows in later answers.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.proto.ReplyInfoProto;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.stubserver.Protos;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CommentHandlers {
    /** Replies shown under each reply in a list. */
    private static final int SUB_REPLIES = 2;

    private CommentHandlers() {
    }

    // ---- viewpoints ----

    /** A viewpoints row as ViewpointInfo, with the asking user's like on it. */
    static ViewpointInfoProto.ViewpointInfo viewpoint(Store store, JSONObject row, long uuid) throws Exception {
        ViewpointInfoProto.ViewpointInfo.Builder b = HomeFeedHandlers.viewpoint(store, row).toBuilder();
        String id = row.optString("viewpoint_id");
        LikeProto.LikeInfo like = likeOf(store, uuid, id, row.optInt("data_type"));
        if (like != null) {
            b.setLikeInfo(like);
        }
        if (row.has("act_id")) {
            JSONObject act = store.find("activities", "actId", row.optInt("act_id"));
            if (act != null) {
                b.setActInfo(Protos.fill(com.evteria.knights.proto.ActivityInfoProto.ActivityInfo.newBuilder(), act));
            }
        }
        return b.build();
    }

    /** knights.viewpoint.getViewpointInfo: one viewpoint and how the asking user relates to its author. */
    public static Message viewpointInfo(ViewpointProto.GetViewpointInfoReq req, Store store) throws Exception {
        JSONObject row = store.find("viewpoints", "viewpoint_id", req.getViewpointId());
        if (row == null) {
            return ViewpointProto.GetViewpointInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        return ViewpointProto.GetViewpointInfoRsp.newBuilder()
                .setRetCode(Ret.OK)
                .setViewpoint(viewpoint(store, row, req.getUuid()))
                .setRelation(HomeFeedHandlers.relation(store, req.getUuid(), row.optLong("uuid")))
                .build();
    }

    /** knights.viewpoint.getGameIntroInfo: developer words (a viewpoints row) as GameIntroInfo. */
    public static Message gameIntroInfo(ViewpointProto.GetGameIntroInfoReq req, Store store) throws Exception {
        JSONObject row = store.find("viewpoints", "viewpoint_id", req.getIntroId());
        if (row == null) {
            return ViewpointProto.GetGameIntroInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        ViewpointInfoProto.ViewpointInfo v = viewpoint(store, row, req.getUuid());
        ViewpointInfoProto.GameIntroInfo.Builder intro = ViewpointInfoProto.GameIntroInfo.newBuilder()
                .setIntroId(v.getViewpointId()).setGameId(v.getGameId()).setContent(v.getContent())
                .setLikeCnt(v.getLikeCnt()).setReplyCnt(v.getReplyCnt()).setCreateTime(v.getCreateTime())
                .setUpdateTime(v.getUpdateTime()).setStatus(v.getStatus()).setUserInfo(v.getUserInfo())
                .setGameInfo(v.getGameInfo());
        if (v.hasLikeInfo()) {
            intro.setLikeInfo(v.getLikeInfo());
        }
        return ViewpointProto.GetGameIntroInfoRsp.newBuilder().setRetCode(Ret.OK).setGameIntro(intro).build();
    }

    /**
     * knights.viewpoint.getViewpointList: published viewpoints of an event (act_id), a topic, a game
     * or an owner, filtered by data types and score, newest first (sort_type 2: most liked first),
     * page by page.
     */
    public static Message viewpointList(ViewpointProto.GetViewpointListReq req, Store store) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : HomeFeedHandlers.viewpoints(store, 0)) {
            if (req.getActId() > 0 && v.optInt("act_id") != req.getActId()) {
                continue;
            }
            if (req.getTopicId() > 0 && v.optInt("topic_id") != req.getTopicId()
                    && !inTopic(store, req.getTopicId(), v.optString("viewpoint_id"))) {
                continue;
            }
            if (req.getGameId() > 0 && v.optLong("game_id") != req.getGameId()) {
                continue;
            }
            // list_type 2 without a game: the profile page's list of the requester's (uuid) own
            if (req.getListType() == 2 && req.getGameId() == 0 && v.optLong("uuid") != req.getUuid()) {
                continue;
            }
            if (req.getDataTypeListCount() > 0 && !req.getDataTypeListList().contains(v.optInt("data_type"))) {
                continue;
            }
            if (req.getDataTypeListCount() == 0 && req.getDataType() > 0 && v.optInt("data_type") != req.getDataType()) {
                continue;
            }
            if (req.getScoreListCount() > 0 && !req.getScoreListList().contains(v.optInt("score"))) {
                continue;
            }
            // score 1-5 (D..S, the all-comments tabs): the scores 2*score-1 and 2*score
            if (req.getScore() > 0 && (v.optInt("score") + 1) / 2 != req.getScore()) {
                continue;
            }
            rows.add(v);
        }
        if (req.getSortType() == 2) {
            rows.sort(Comparator.comparingInt((JSONObject v) -> v.optInt("like_cnt")).reversed());
        }
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        ViewpointProto.GetViewpointListRsp.Builder rsp = ViewpointProto.GetViewpointListRsp.newBuilder()
                .setRetCode(Ret.OK).setTotalRecordCnt(rows.size());
        for (JSONObject v : HomeExploreHttp.page(rows, Math.max(1, req.getPage()), size)) {
            ViewpointInfoProto.ViewpointInfo.Builder b = viewpoint(store, v, req.getUuid()).toBuilder();
            if (req.getNeedTopReply()) {
                for (JSONObject r : visibleReplies(store, v.optString("viewpoint_id"), SUB_REPLIES)) {
                    b.addTopReplys(reply(store, r, req.getUuid(), false));
                }
            }
            rsp.addViewpoints(b);
        }
        return rsp.build();
    }

    /** knights.viewpoint.getGameTopUpViewpointInfo: the game's pinned viewpoints (row "top": true). */
    public static Message topViewpoints(ViewpointProto.GetTopViewpointInfoReq req, Store store) throws Exception {
        ViewpointProto.GetTopViewpointInfoRsp.Builder rsp = ViewpointProto.GetTopViewpointInfoRsp.newBuilder().setRetCode(Ret.OK);
        for (JSONObject v : HomeFeedHandlers.viewpoints(store, 0)) {
            if (v.optLong("game_id") == req.getGameId() && v.optBoolean("top")) {
                rsp.addViewpointInfo(viewpoint(store, v, 0));
            }
        }
        return rsp.build();
    }

    /** knights.viewpoint.getScoreCountV2: how many of the game's viewpoints gave each score. */
    public static Message scoreCount(ViewpointProto.GetScoreCountV2Req req, Store store) {
        java.util.TreeMap<Integer, Integer> counts = new java.util.TreeMap<>();
        for (JSONObject v : HomeFeedHandlers.viewpoints(store, req.getDataType())) {
            if (v.optLong("game_id") == req.getGameId()) {
                counts.merge(v.optInt("score"), 1, Integer::sum);
            }
        }
        ViewpointProto.GetScoreCountV2Rsp.Builder rsp = ViewpointProto.GetScoreCountV2Rsp.newBuilder().setRetCode(Ret.OK);
        for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
            rsp.addScoreCount(ViewpointInfoProto.ScoreCount.newBuilder().setScore(e.getKey()).setCount(e.getValue()));
        }
        return rsp.build();
    }

    /** knights.viewpoint.publishViewpoint: a new viewpoints row, listed from then on. */
    public static Message publishViewpoint(ViewpointProto.PublishViewpointReq req, Store store) throws Exception {
        JSONObject user = store.find("users", "uuid", req.getUuid());
        if (user == null) {
            return ViewpointProto.PublishViewpointRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        if (user.optBoolean("banned")) {
            return ViewpointProto.PublishViewpointRsp.newBuilder().setRetCode(Ret.BANNED).build();
        }
        JSONObject row = Protos.toJson(req);
        synchronized (store) {
            long n = store.nextId("viewpoints");
            while (store.find("viewpoints", "viewpoint_id", "vp" + (1000 + n)) != null) {
                n++;
            }
            String id = "vp" + (1000 + n);
            long now = System.currentTimeMillis();
            row.put("viewpoint_id", id);
            row.put("status", 0);
            row.put("like_cnt", 0);
            row.put("reply_cnt", 0);
            row.put("view_count", 0);
            row.put("create_time", now);
            row.put("update_time", now);
            store.insert("viewpoints", row);
            return ViewpointProto.PublishViewpointRsp.newBuilder().setRetCode(Ret.OK).setViewpointId(id).build();
        }
    }

    /** knights.viewpoint.addViewCount: one more view of the viewpoint. */
    public static Message addViewCount(ViewpointProto.AddViewCountReq req, Store store) throws Exception {
        synchronized (store) {
            JSONObject row = store.find("viewpoints", "viewpoint_id", req.getDataId());
            if (row != null) {
                row.put("view_count", row.optInt("view_count") + 1);
            }
        }
        return ViewpointProto.AddViewCountRsp.newBuilder().build();
    }

    // ---- replies ----

    /**
     * A replies row as ReplyInfo: its author and the one answered, the asking user's like and, when
     * withSubs, the first replies to it. The store keeps status 0 for a shown reply; the app shows
     * a reply whose status is 1, so 0 goes out as 1 and anything else as 2 (blocked).
     */
    static ReplyInfoProto.ReplyInfo reply(Store store, JSONObject row, long uuid, boolean withSubs) throws Exception {
        ReplyInfoProto.ReplyInfo.Builder b = Protos.fill(ReplyInfoProto.ReplyInfo.newBuilder(), row);
        b.setStatus(row.optInt("status") == 0 ? 1 : 2);
        JSONObject from = store.find("users", "uuid", row.optLong("fromUuid"));
        if (from != null) {
            b.setFromUser(UserHandlers.userInfo(from));
        }
        JSONObject to = store.find("users", "uuid", row.optLong("toUuid"));
        if (to != null) {
            b.setToUser(UserHandlers.userInfo(to));
        }
        LikeProto.LikeInfo like = likeOf(store, uuid, row.optString("replyId"), 2);
        if (like != null) {
            b.setLikeInfo(like);
        }
        b.setReplyCnt(store.where("replies", "dataId", row.optString("replyId")).size());
        if (withSubs) {
            for (JSONObject sub : visibleReplies(store, row.optString("replyId"), SUB_REPLIES)) {
                b.addTopReplys(reply(store, sub, uuid, false));
            }
        }
        return b.build();
    }

    /** The first max shown replies to dataId, in seq order. */
    private static List<JSONObject> visibleReplies(Store store, String dataId, int max) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : repliesTo(store, dataId)) {
            if (r.optInt("status") == 0 && out.size() < max) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<JSONObject> repliesTo(Store store, String dataId) {
        List<JSONObject> rows = store.where("replies", "dataId", dataId);
        rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("seq")));
        return rows;
    }

    /** knights.reply.getReplyInfo: one reply with its first replies. */
    public static Message replyInfo(ReplyProto.GetReplyInfoReq req, Store store) throws Exception {
        JSONObject row = store.find("replies", "replyId", req.getReplyId());
        if (row == null) {
            return ReplyProto.GetReplyInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        return ReplyProto.GetReplyInfoRsp.newBuilder().setRetCode(Ret.OK).setReply(reply(store, row, req.getUuid(), true)).build();
    }

    /**
     * knights.reply.getReplyList: the replies to data_id in seq order, a page at a time. pull_type
     * 1 gives the page after seq (seq 0: from the start), 2 the page before seq, 3 the page that
     * starts at reply_id. has_more tells whether replies remain in that direction.
     */
    public static Message replyList(ReplyProto.GetReplyListReq req, Store store) throws Exception {
        List<JSONObject> all = repliesTo(store, req.getDataId());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int from;
        int to;
        if (req.getPullType() == 2) {
            to = 0;
            while (to < all.size() && all.get(to).optInt("seq") < req.getSeq()) {
                to++;
            }
            from = Math.max(0, to - size);
        } else {
            from = 0;
            if (req.getPullType() == 3) {
                while (from < all.size() && !all.get(from).optString("replyId").equals(req.getReplyId())) {
                    from++;
                }
                if (from == all.size()) {
                    from = 0;
                }
            } else {
                while (from < all.size() && all.get(from).optInt("seq") <= req.getSeq()) {
                    from++;
                }
            }
            to = Math.min(all.size(), from + size);
        }
        ReplyProto.GetReplyListRsp.Builder rsp = ReplyProto.GetReplyListRsp.newBuilder().setRetCode(Ret.OK)
                .setHasMore(req.getPullType() == 2 ? from > 0 : to < all.size());
        if (req.getNeedTotalCnt()) {
            rsp.setTotalRecordCnt(all.size());
        }
        for (JSONObject r : all.subList(from, to)) {
            rsp.addReplys(reply(store, r, req.getUuid(), true));
        }
        return rsp.build();
    }

    /**
     * knights.reply.publishReply: a new replies row under data_id (a viewpoint, or a reply for
     * data_type 2), next in its seq order; the target's reply count goes up. Empty content or an
     * unknown user is refused, a banned user gets BANNED.
     */
    public static Message publishReply(ReplyProto.PublishReplyReq req, Store store) throws Exception {
        JSONObject user = store.find("users", "uuid", req.getFromUuid());
        if (user == null || req.getContent().trim().isEmpty() || req.getDataId().isEmpty()) {
            return ReplyProto.PublishReplyRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        if (user.optBoolean("banned")) {
            return ReplyProto.PublishReplyRsp.newBuilder().setRetCode(Ret.BANNED).build();
        }
        synchronized (store) {
            int seq = 0;
            for (JSONObject r : store.where("replies", "dataId", req.getDataId())) {
                seq = Math.max(seq, r.optInt("seq"));
            }
            long n = store.nextId("replies");
            while (store.find("replies", "replyId", "r" + (2000 + n)) != null) {
                n++;
            }
            String replyId = "r" + (2000 + n);
            JSONObject row = new JSONObject();
            row.put("replyId", replyId);
            row.put("dataId", req.getDataId());
            row.put("dataType", req.getDataType());
            row.put("fromUuid", req.getFromUuid());
            row.put("toUuid", req.getToUuid());
            row.put("content", req.getContent());
            row.put("atUuid", new JSONArray(req.getAtUuidList()));
            row.put("createTime", System.currentTimeMillis());
            row.put("likeCnt", 0);
            row.put("status", 0);
            row.put("seq", seq + 1);
            store.insert("replies", row);
            JSONObject target = store.find("viewpoints", "viewpoint_id", req.getDataId());
            if (target != null) {
                target.put("reply_cnt", target.optInt("reply_cnt") + 1);
            }
            return ReplyProto.PublishReplyRsp.newBuilder().setRetCode(Ret.OK).setReplyId(replyId).build();
        }
    }

    // ---- likes ----

    /** The user's like of dataId as LikeInfo, or null. */
    static LikeProto.LikeInfo likeOf(Store store, long uuid, String dataId, int dataType) {
        if (uuid <= 0) {
            return null;
        }
        for (JSONObject l : store.where("likes", "dataId", dataId)) {
            if (l.optLong("uuid") == uuid && l.optInt("likeType", 1) == 1) {
                return LikeProto.LikeInfo.newBuilder().setLikeId(dataId).setDataType(dataType).setLikeType(1).build();
            }
        }
        return null;
    }

    /**
     * knights.like.add: like_type 1 stores the user's like and counts it on the viewpoint or reply,
     * like_type 2 takes it back. A second like (or an unlike without a like) changes nothing.
     */
    public static Message like(LikeProto.CommentLikeReq req, Store store) throws Exception {
        if (req.getUuid() <= 0 || req.getDataId().isEmpty()) {
            return LikeProto.CommentLikeRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        synchronized (store) {
            boolean liked = likeOf(store, req.getUuid(), req.getDataId(), req.getDataType()) != null;
            int delta = 0;
            if (req.getLikeType() == 1 && !liked) {
                JSONObject row = new JSONObject();
                row.put("uuid", req.getUuid());
                row.put("dataId", req.getDataId());
                row.put("dataType", req.getDataType());
                row.put("likeType", 1);
                row.put("time", System.currentTimeMillis());
                store.insert("likes", row);
                delta = 1;
            } else if (req.getLikeType() != 1 && liked) {
                for (JSONObject l : store.where("likes", "dataId", req.getDataId())) {
                    if (l.optLong("uuid") == req.getUuid()) {
                        store.remove("likes", "id", l.optLong("id"));
                    }
                }
                delta = -1;
            }
            JSONObject v = store.find("viewpoints", "viewpoint_id", req.getDataId());
            if (v != null) {
                v.put("like_cnt", Math.max(0, v.optInt("like_cnt") + delta));
            }
            JSONObject r = store.find("replies", "replyId", req.getDataId());
            if (r != null) {
                r.put("likeCnt", Math.max(0, r.optInt("likeCnt") + delta));
            }
        }
        return LikeProto.CommentLikeRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    // ---- topics and games for the picker ----

    static GameInfoProto.GameInfo game(JSONObject game) throws Exception {
        return GameInfoProto.GameInfo.newBuilder().setGameId(game.getLong("gameId"))
                .setGameName(game.optString("displayName")).setGameIcon(game.optString("icon"))
                .setJsonData(GameJson.game(game).toString()).build();
    }

    /** Viewpoint counts by data type of the given viewpoint ids (or of a game's viewpoints). */
    private static TopicProto.FeedsCount feedsCount(List<JSONObject> viewpoints) {
        java.util.TreeMap<Integer, Integer> counts = new java.util.TreeMap<>();
        for (JSONObject v : viewpoints) {
            counts.merge(v.optInt("data_type"), 1, Integer::sum);
        }
        TopicProto.FeedsCount.Builder b = TopicProto.FeedsCount.newBuilder();
        for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
            b.addCounter(TopicProto.FeedsTypeCount.newBuilder().setFeedsType(e.getKey()).setCount(e.getValue()));
        }
        return b.build();
    }

    /** A topic row lists its seeded viewpoints in viewpointIds; published ones carry topic_id. */
    private static boolean inTopic(Store store, int topicId, String viewpointId) {
        JSONObject t = store.find("topics", "topic_id", topicId);
        JSONArray ids = t == null ? null : t.optJSONArray("viewpointIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optString(i).equals(viewpointId)) {
                return true;
            }
        }
        return false;
    }

    /** knights.topic.getTopicList: topics whose name holds key_word (all without one), hottest first. */
    public static Message topicList(TopicProto.GetTopicListC2SByNameReq req, Store store) {
        String key = req.getKeyWord().toLowerCase();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : store.all("topics")) {
            if (key.isEmpty() || t.optString("name").toLowerCase().contains(key)) {
                rows.add(t);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("hot")).reversed());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        TopicProto.GetTopicListC2SByNameRsp.Builder rsp = TopicProto.GetTopicListC2SByNameRsp.newBuilder();
        for (JSONObject t : HomeExploreHttp.page(rows, Math.max(1, req.getPage()), size)) {
            List<JSONObject> vps = new ArrayList<>();
            JSONArray ids = t.optJSONArray("viewpointIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject v = store.find("viewpoints", "viewpoint_id", ids.optString(i));
                if (v != null) {
                    vps.add(v);
                }
            }
            rsp.addSimpileKTopicInfo(TopicProto.SimpileKTopicInfo.newBuilder().setTopicId(t.optInt("topic_id"))
                    .setName(t.optString("name")).setHot(t.optLong("hot")).setUserCount(t.optInt("user_count"))
                    .setFeedsCount(feedsCount(vps)));
        }
        return rsp.build();
    }

    /** knights.topic.getTopicGameListc2s: the topic's games with their viewpoint counts. */
    public static Message topicGameList(TopicProto.GetTopicGameListC2SReq req, Store store) throws Exception {
        TopicProto.GetTopicGameListC2SRsp.Builder rsp = TopicProto.GetTopicGameListC2SRsp.newBuilder();
        JSONObject topic = store.find("topics", "topic_id", req.getTopicId());
        JSONArray ids = topic == null ? null : topic.optJSONArray("gameIds");
        List<JSONObject> games = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject g = store.find("games", "gameId", ids.optLong(i));
            if (g != null) {
                games.add(g);
            }
        }
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        for (JSONObject g : HomeExploreHttp.page(games, Math.max(1, req.getPage()), size)) {
            rsp.addGameAndViewpointCount(TopicProto.GameAndViewpointCount.newBuilder().setGameInfo(game(g))
                    .setFeedsCount(feedsCount(store.where("viewpoints", "game_id", g.getLong("gameId")))));
        }
        return rsp.build();
    }

    /**
     * knights.game.getInstalledGames: the games the user has (installs rows uuid/gameId, else every
     * game of the store, as on a fresh device with the seed's apps), from offset.
     */
    public static Message installedGames(GameStatProto.GetInstalledGamesReq req, Store store) throws Exception {
        List<JSONObject> games = new ArrayList<>();
        List<JSONObject> installs = store.where("installs", "uuid", req.getUuid());
        if (installs.isEmpty()) {
            games.addAll(store.all("games"));
        } else {
            for (JSONObject i : installs) {
                JSONObject g = store.find("games", "gameId", i.optLong("gameId"));
                if (g != null) {
                    games.add(g);
                }
            }
        }
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int from = Math.min(Math.max(0, req.getOffset()), games.size());
        int to = Math.min(games.size(), from + size);
        GameStatProto.GetInstalledGamesRsp.Builder rsp = GameStatProto.GetInstalledGamesRsp.newBuilder().setHasMore(to < games.size());
        for (JSONObject g : games.subList(from, to)) {
            rsp.addGameInfos(game(g));
        }
        return rsp.build();
    }
}
