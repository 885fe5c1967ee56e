package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.proto.FeedsProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in server's home and explore pages and feed commands, computed from the store. */
public class HomeExploreHandlersTest {
    private static final long ARTHUR = 100001;

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void rankByScoreIsBestFirst() throws Exception {
        JSONArray list = get("http://api.example/app/contentapi/gameilst?type=8&arg=week&page=1")
                .getJSONObject("data").getJSONArray("gameList");
        assertEquals(3, list.length());
        assertEquals(103, list.getJSONObject(0).getJSONObject("gameInfo").getLong("gameId"));
        assertEquals(1, list.getJSONObject(0).getJSONObject("rank").getInt("current"));
        assertEquals("9.1", list.getJSONObject(0).getJSONObject("rank").getString("scoreInList"));
        assertEquals(0, get("http://api.example/app/contentapi/gameilst?type=8&page=2")
                .getJSONObject("data").getJSONArray("gameList").length());
    }

    @Test
    public void gameListPagesAndFilters() throws Exception {
        JSONObject first = get("http://app.example/contentapi/gameilst?type=2&sortType=update&pageSize=2&page=1");
        assertEquals(2, first.getJSONObject("data").getJSONArray("gameList").length());
        assertFalse(first.getBoolean("isLastPage"));
        assertTrue(first.getJSONObject("data").has("tags"));
        JSONObject second = get("http://app.example/contentapi/gameilst?type=2&sortType=update&pageSize=2&page=2");
        assertEquals(1, second.getJSONObject("data").getJSONArray("gameList").length());
        assertTrue(second.getBoolean("isLastPage"));
        // paid list keeps priced games; a tag keeps its games
        assertEquals(102, get("http://app.example/contentapi/gameilst?type=5").getJSONObject("data")
                .getJSONArray("gameList").getJSONObject(0).getJSONObject("gameInfo").getLong("gameId"));
        assertEquals(1, get("http://app.example/contentapi/gameilst?type=4&tagId=13").getJSONObject("data")
                .getJSONArray("gameList").length());
    }

    @Test
    public void categoriesFollowTheGamesTags() throws Exception {
        JSONArray all = get("https://app.example/store/recommend/category/all").getJSONArray("allTags");
        assertEquals(3, all.length());
        Store.get().find("games", "gameId", 101).getJSONArray("tags").put(new JSONObject().put("tagId", 14).put("name", "Strategy"));
        assertEquals(4, get("https://app.example/store/recommend/category/all").getJSONArray("allTags").length());
        assertEquals(1, get("http://app.example/store/recommend/category/search?secondCategory=14")
                .getJSONArray("gameList").length());
    }

    @Test
    public void homepageAndDiscoveryListTheGames() throws Exception {
        JSONObject home = get("http://api.example/contentapi/knights/page/homepage/v4?page=1&pageSize=10");
        JSONObject first = home.getJSONArray("blocks").getJSONObject(0);
        assertEquals(2, first.getInt("type"));
        assertTrue(first.getJSONObject("more").getString("actUrl").startsWith("knights://daygames?day="));
        assertTrue(home.getBoolean("isLastPage"));
        JSONArray blocks = get("https://app.example/recommend/discoverygate/v2?page=1&pageSize=10").getJSONArray("blocks");
        assertEquals(1, blocks.getJSONObject(0).getInt("displayType"));
        assertEquals(3, blocks.getJSONObject(0).getJSONArray("list").length());
        assertEquals(0, get("https://app.example/recommend/discoverygate/v2?page=2").getJSONArray("blocks").length());
    }

    @Test
    public void configReleaseAndDurationsComeFromTheStore() throws Exception {
        assertTrue(get("http://api.example/contentapi/knights/config").getString("etiquetteUrl").startsWith("http"));
        assertEquals("1.0.0", get("https://app.example/knights/selfupdate").getString("version"));
        HttpURLConnection c = (HttpURLConnection) new URL("https://stats.example/duration").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("uuid", ARTHUR).put("durations", new JSONArray()
                .put(new JSONObject().put("packageName", "com.example.dragonrace").put("duration", 60000)))
                .toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        assertEquals(60000, Store.get().find("durations", "uuid", ARTHUR).getLong("duration"));
    }

    @Test
    public void recommendedViewpointsAreMostLikedAndPaged() throws Exception {
        ViewpointProto.GetRecommendVpListRsp rsp = ViewpointProto.GetRecommendVpListRsp.parseFrom(StubServer.call(
                "knights.viewpoint.getRecommendVpList", ViewpointProto.GetRecommendVpListReq.newBuilder()
                        .setUuid(ARTHUR).setPage(1).setPageSize(2).build().toByteArray()).data);
        assertEquals(2, rsp.getRecommendVpInfoCount());
        assertTrue(rsp.getHasMore());
        ViewpointProto.RecommendVpInfo top = rsp.getRecommendVpInfo(0);
        assertEquals("vp1005", top.getViewpointInfo().getViewpointId());
        // Arthur follows Guinevere (100002), the author of vp1001
        assertEquals("vp1001", rsp.getRecommendVpInfo(1).getViewpointInfo().getViewpointId());
        assertTrue(rsp.getRecommendVpInfo(1).getRelation().getIsFollowing());
    }

    @Test
    public void channelHasDailyAndNormalSectionsOfVideos() throws Exception {
        ChannelProto.GetChannelListRsp rsp = ChannelProto.GetChannelListRsp.parseFrom(StubServer.call(
                "knights.viewpoint.getChannelList", ChannelProto.GetChannelListReq.newBuilder().setChannelId(1)
                        .build().toByteArray()).data);
        ChannelProto.ChannelContent content = rsp.getContent();
        assertEquals(101, content.getDetails(0).getRowType());
        ChannelProto.RowItemDetail daily = content.getDetails(1);
        assertEquals(100, daily.getRowType());
        ViewpointInfoProto.ViewpointInfo video = ChannelProto.TemplateVideo.parseFrom(daily.getData()).getDatas(0).getViewpointInfo();
        assertEquals(3, video.getDataType());
        ChannelProto.GetSubChannelListRsp sub = ChannelProto.GetSubChannelListRsp.parseFrom(StubServer.call(
                "knights.viewpoint.getSubChannelList", ChannelProto.GetSubChannelListReq.newBuilder().setChannelId(1)
                        .setSectionId(2).setSectionType(1).setOffset(1).setLimit(5).build().toByteArray()).data);
        assertEquals(1, sub.getContent().getDetailsCount());
        assertFalse(sub.getHasMore());
    }

    @Test
    public void feedsArePagedByTimestampAndCountNewOnes() throws Exception {
        FeedsProto.GetFeedsListRsp first = feeds(1, 0);
        assertEquals(2, first.getInfosCount());
        assertEquals("vp1006", first.getInfos(0).getFeedId());
        long oldest = first.getInfos(1).getCreateTs();
        FeedsProto.GetFeedsListRsp next = feeds(2, oldest);
        assertTrue(next.getInfos(0).getCreateTs() < oldest);
        assertEquals("vp1004", ViewpointInfoProto.ViewpointInfo.parseFrom(next.getInfos(0).getContent()).getViewpointId());
        // a viewpoint published after the newest one the app has shows as one new item
        long newest = first.getInfos(0).getCreateTs();
        Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vpNew").put("uuid", 100002)
                .put("game_id", 101).put("data_type", 1).put("status", 0).put("create_time", newest + 1000));
        FeedsProto.GetFeedsListRsp refreshed = feeds(1, newest);
        assertEquals(1, refreshed.getNewItems());
        assertEquals("vpNew", refreshed.getInfos(0).getFeedId());
    }

    private static FeedsProto.GetFeedsListRsp feeds(int type, long ts) throws Exception {
        return FeedsProto.GetFeedsListRsp.parseFrom(StubServer.call("knights.feeds.getFeedsList",
                FeedsProto.GetFeedsListReq.newBuilder().setUuid(ARTHUR).setLimit(2).setType(type).setTs(ts)
                        .build().toByteArray()).data);
    }
}
