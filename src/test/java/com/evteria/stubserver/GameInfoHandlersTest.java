package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.proto.GiftsProto;
import com.evteria.knights.proto.ViewpointProto;

import org.junit.Before;
import org.junit.Test;

/** The stand-in server's rules the game page rests on: feed counts, gift codes, play-time rank. */
public class GameInfoHandlersTest {
    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static GiftsProto.ReceiveGiftRsp receive(long uuid) throws Exception {
        StubServer.Answer a = StubServer.call("knights.gifts.receiveGift", GiftsProto.ReceiveGiftReq.newBuilder()
                .setUuid(uuid).setGameId(103).setGiftId(502).setImei("md5").build().toByteArray());
        return GiftsProto.ReceiveGiftRsp.parseFrom(a.data);
    }

    @Test
    public void giftCodesAreHandedOutOncePerUserUntilRunOut() throws Exception {
        GiftsProto.ReceiveGiftRsp first = receive(100001);
        assertEquals(0, first.getRetCode());
        assertEquals(first.getCode(), receive(100001).getCode());
        assertEquals(0, receive(100002).getRetCode());
        assertEquals(20017, receive(100003).getRetCode());

        GiftsProto.GetGiftsInfoListRsp list = GiftsProto.GetGiftsInfoListRsp.parseFrom(StubServer.call(
                "knights.gifts.getGiftsInfoList", GiftsProto.GetGiftsInfoListReq.newBuilder().setGameId(103)
                        .setUuid(100001).build().toByteArray()).data);
        assertEquals(0, list.getGiftInfoC2S(0).getRemainCount());
        assertEquals(first.getCode(), list.getGiftInfoC2S(0).getUserReceiveGift().getCode());
    }

    @Test
    public void feedCountsFollowPublishedViewpoints() throws Exception {
        ViewpointProto.MultiGetFeedsCntRsp rsp = ViewpointProto.MultiGetFeedsCntRsp.parseFrom(StubServer.call(
                "knights.viewpoint.multiGetFeedsCnt", ViewpointProto.MultiGetFeedsCntReq.newBuilder().addDataId("103")
                        .setDataType(2).build().toByteArray()).data);
        int before = rsp.getFeedsCount(0).getCounter(0).getCount();
        Store.get().insert("viewpoints", new org.json.JSONObject().put("viewpoint_id", "vpX").put("game_id", 103)
                .put("data_type", rsp.getFeedsCount(0).getCounter(0).getFeedsType()).put("status", 0));
        rsp = ViewpointProto.MultiGetFeedsCntRsp.parseFrom(StubServer.call("knights.viewpoint.multiGetFeedsCnt",
                ViewpointProto.MultiGetFeedsCntReq.newBuilder().addDataId("103").build().toByteArray()).data);
        assertEquals(before + 1, rsp.getFeedsCount(0).getCounter(0).getCount());
    }

    @Test
    public void durationRankIsLongestFirstWithOwnPlace() throws Exception {
        GameStatProto.GetGameDurationRankRsp rsp = GameStatProto.GetGameDurationRankRsp.parseFrom(StubServer.call(
                "knights.game.getDurationRank", GameStatProto.GetGameDurationRankReq.newBuilder().setGameId(101)
                        .setUuid(100003).build().toByteArray()).data);
        assertEquals(100001, rsp.getInfos(0).getUuid());
        assertTrue(rsp.getInfos(0).getPlayDuraion() >= rsp.getInfos(1).getPlayDuraion());
        assertEquals(2, rsp.getMyRank());
        assertEquals(18000, rsp.getMyDuration());
    }
}
