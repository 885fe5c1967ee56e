// Part of the stand-in server (see StubServer): the MiLink commands of the home screen's feeds:
// recommended viewpoints, the video channel and its sections, the circle feed. All answers are
// built from the store's viewpoints, users, games and relations rows.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.proto.FeedsProto;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.stubserver.Protos;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HomeFeedHandlers {
    /** Channel section types the app knows: 1 normal, 2 daily, 5 topic. */
    private static final int SECTION_NORMAL = 1;
    private static final int SECTION_DAILY = 2;

    private HomeFeedHandlers() {
    }

    /** A viewpoints row as ViewpointInfo, with its owner's profile and its game. */
    public static ViewpointInfoProto.ViewpointInfo viewpoint(Store store, JSONObject row) throws Exception {
        ViewpointInfoProto.ViewpointInfo.Builder b = Protos.fill(ViewpointInfoProto.ViewpointInfo.newBuilder(), row);
        if (b.hasVideoInfo() && !b.getVideoInfo().hasSize()) {
            // a seeded clip: the size of the file served at its URL
            b.getVideoInfoBuilder().setSize(FileHttp.size(store, b.getVideoInfo().getUrl()));
        }
        long uuid = row.optLong("uuid");
        b.setOwner((int) uuid);
        JSONObject user = store.find("users", "uuid", uuid);
        if (user != null) {
            b.setUserInfo(UserHandlers.userInfo(user));
        }
        JSONObject game = store.find("games", "gameId", row.optLong("game_id"));
        if (game != null) {
            b.setGameInfo(GameInfoProto.GameInfo.newBuilder().setGameId(game.getLong("gameId"))
                    .setGameName(game.optString("displayName")).setGameIcon(game.optString("icon"))
                    .setJsonData(GameJson.game(game).toString()));
            if (!row.has("banner_url")) {
                b.setBannerUrl(game.optString("icon"));
            }
        }
        return b.build();
    }

    static RelationProto.Relation relation(Store store, long uuid, long target) {
        boolean following = false;
        boolean followed = false;
        for (JSONObject r : store.all("relations")) {
            following |= r.optLong("uuid") == uuid && r.optLong("targetUuid") == target;
            followed |= r.optLong("uuid") == target && r.optLong("targetUuid") == uuid;
        }
        return RelationProto.Relation.newBuilder().setIsFollowing(following).setIsBothFollowing(following && followed).build();
    }

    /** Published viewpoints, newest first; dataType 0 means any. */
    static List<JSONObject> viewpoints(Store store, int dataType) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : store.all("viewpoints")) {
            if (v.optInt("status") == 0 && (dataType == 0 || v.optInt("data_type") == dataType)) {
                rows.add(v);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("create_time")).reversed());
        return rows;
    }

    /** knights.viewpoint.getRecommendVpList: most liked viewpoints, page by page. */
    public static Message recommendVpList(ViewpointProto.GetRecommendVpListReq req, Store store) throws Exception {
        List<JSONObject> rows = viewpoints(store, 0);
        rows.sort(Comparator.comparingInt((JSONObject v) -> v.optInt("like_cnt")).reversed());
        int size = req.getPageSize() > 0 ? req.getPageSize() : 10;
        int page = Math.max(1, req.getPage());
        List<JSONObject> part = HomeExploreHttp.page(rows, page, size);
        ViewpointProto.GetRecommendVpListRsp.Builder rsp = ViewpointProto.GetRecommendVpListRsp.newBuilder()
                .setHasMore(page * size < rows.size());
        for (JSONObject v : part) {
            rsp.addRecommendVpInfo(ViewpointProto.RecommendVpInfo.newBuilder()
                    .setViewpointInfo(viewpoint(store, v))
                    .setTraceId("stub-" + v.optString("viewpoint_id"))
                    .setRelation(relation(store, req.getUuid(), v.optLong("uuid"))));
        }
        return rsp.build();
    }

    static ChannelProto.RowItemDetail header(String title, String actionUrl, int sectionId, int sectionType) {
        ChannelProto.TemplateSectionHeader h = ChannelProto.TemplateSectionHeader.newBuilder()
                .setData(ChannelProto.SectionHeaderData.newBuilder().setTitle(title).setActionUrl(actionUrl)).build();
        return ChannelProto.RowItemDetail.newBuilder().setRowType(101).setSectionId(sectionId).setSectionType(sectionType)
                .setData(h.toByteString()).build();
    }

    /** One video row: rowTpType 11 a single video, 12 several. */
    static ChannelProto.RowItemDetail videoRow(Store store, List<JSONObject> videos, int tpType, int sectionId,
                                               int sectionType) throws Exception {
        ChannelProto.TemplateVideo.Builder t = ChannelProto.TemplateVideo.newBuilder();
        for (JSONObject v : videos) {
            t.addDatas(ChannelProto.VideoData.newBuilder().setViewpointInfo(viewpoint(store, v))
                    .setExtraInfo(ChannelProto.ExtraInfo.newBuilder().setPubTime(v.optLong("create_time"))
                            .setPeriod(String.valueOf(v.optLong("create_time") / (24L * 3600 * 1000)))));
        }
        return ChannelProto.RowItemDetail.newBuilder().setRowType(100).setRowTpType(tpType).setSectionId(sectionId)
                .setSectionType(sectionType).setData(t.build().toByteString()).build();
    }

    /**
     * knights.viewpoint.getChannelList: the video channel: a daily section (newest video) and a
     * normal section (the other videos in pairs), each under a header linking to its full list.
     */
    public static Message channelList(ChannelProto.GetChannelListReq req, Store store) throws Exception {
        List<JSONObject> videos = viewpoints(store, 3);
        ChannelProto.ChannelContent.Builder c = ChannelProto.ChannelContent.newBuilder();
        if (!videos.isEmpty()) {
            c.addDetails(header("Daily video", "knights://video_list?sectionType=2&sectionId=1&channelId="
                    + req.getChannelId() + "&title=Daily", 1, SECTION_DAILY));
            c.addDetails(videoRow(store, videos.subList(0, 1), 11, 1, SECTION_DAILY));
            c.addDetails(header("Videos", "knights://video_list?sectionType=1&sectionId=2&channelId="
                    + req.getChannelId() + "&title=Videos", 2, SECTION_NORMAL));
            for (int i = 1; i < videos.size(); i += 2) {
                c.addDetails(videoRow(store, videos.subList(i, Math.min(videos.size(), i + 2)), 12, 2, SECTION_NORMAL));
            }
        }
        return ChannelProto.GetChannelListRsp.newBuilder().setContent(c).build();
    }

    /** knights.viewpoint.getSubChannelList: one section's videos, offset/limit paged. */
    public static Message subChannelList(ChannelProto.GetSubChannelListReq req, Store store) throws Exception {
        List<JSONObject> videos = viewpoints(store, 3);
        int limit = req.getLimit() > 0 ? req.getLimit() : 10;
        int from = Math.min(videos.size(), Math.max(0, req.getOffset()));
        int to = Math.min(videos.size(), from + limit);
        ChannelProto.ChannelContent.Builder c = ChannelProto.ChannelContent.newBuilder();
        for (JSONObject v : videos.subList(from, to)) {
            c.addDetails(videoRow(store, java.util.Collections.singletonList(v), 11, req.getSectionId(), req.getSectionType()));
        }
        return ChannelProto.GetSubChannelListRsp.newBuilder().setContent(c).setHasMore(to < videos.size()).build();
    }

    /**
     * knights.feeds.getFeedsList: viewpoints as feeds, newest first. Type 1 (a refresh) gives the
     * newest and counts in newItems those newer than ts (the newest the app has; 0 counts none);
     * type 2 (the next page) gives those older than ts.
     */
    public static Message feedsList(FeedsProto.GetFeedsListReq req, Store store) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        int newer = 0;
        for (JSONObject v : viewpoints(store, 0)) {
            if (req.getTs() > 0 && v.optLong("create_time") > req.getTs()) {
                newer++;
            }
            if (req.getType() == 2 && v.optLong("create_time") >= req.getTs()) {
                continue;
            }
            rows.add(v);
        }
        int limit = req.getLimit() > 0 ? req.getLimit() : 10;
        FeedsProto.GetFeedsListRsp.Builder rsp = FeedsProto.GetFeedsListRsp.newBuilder().setNewItems(req.getType() == 1 ? newer : 0);
        for (JSONObject v : rows.subList(0, Math.min(limit, rows.size()))) {
            long owner = v.optLong("uuid");
            JSONObject user = store.find("users", "uuid", owner);
            RelationProto.Relation rel = relation(store, req.getUuid(), owner);
            boolean liked = false;
            for (JSONObject l : store.where("likes", "uuid", req.getUuid())) {
                liked |= v.optString("viewpoint_id").equals(l.optString("dataId"));
            }
            rsp.addInfos(FeedsProto.FeedInfo.newBuilder()
                    .setFeedId(v.optString("viewpoint_id"))
                    .setFeedType(1)
                    .setOwner(owner)
                    .setOwnerNickname(user == null ? "" : user.optString("nickname"))
                    .setOwnerHeadImg(user == null ? 0 : user.optLong("headImgTs"))
                    .setIsFollowing(rel.getIsFollowing())
                    .setIsBothFollowing(rel.getIsBothFollowing())
                    .setIsLike(liked)
                    .setCreateTs(v.optLong("create_time"))
                    .setFeedCounter(FeedsProto.FeedCounter.newBuilder().setLikeCounter(v.optInt("like_cnt"))
                            .setReplyCounter(v.optInt("reply_cnt")))
                    .setContent(viewpoint(store, v).toByteString()));
        }
        return rsp.build();
    }
}
