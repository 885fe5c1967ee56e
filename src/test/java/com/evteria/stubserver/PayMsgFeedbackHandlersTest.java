package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.FeedbackProto;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.proto.PushProto;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's rules for purchases, the message centre and feedback. */
public class PayMsgFeedbackHandlersTest {
    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static PayProto.CheckDownloadPayRsp check(long uuid, String pkg) throws Exception {
        return PayProto.CheckDownloadPayRsp.parseFrom(StubServer.call("knights.pay.checkDownloadPay",
                PayProto.CheckDownloadPayReq.newBuilder().setUuid(uuid).setImei("md5").setPackageName(pkg)
                        .setSignMd5("").build().toByteArray()).data);
    }

    @Test
    public void anOrderAloneDoesNotBuyTheGame() throws Exception {
        String pkg = Store.get().find("games", "gameId", 101).getString("packageName");
        PayProto.CreateOrderRsp order = PayProto.CreateOrderRsp.parseFrom(StubServer.call("knights.pay.createOrder",
                PayProto.CreateOrderReq.newBuilder().setUuid(100001).setImei("md5").setGameId(101)
                        .setProductCode("p").setActualPrice(600).build().toByteArray()).data);
        assertEquals(0, order.getRetCode());
        assertFalse(check(100001, pkg).getIsBuy());

        // Only a completed payment (here set by the test) licenses the game, and only for its buyer.
        Store.get().find("orders", "orderId", order.getOrderId()).put("paid", true);
        assertTrue(check(100001, pkg).getIsBuy());
        assertFalse(check(100002, pkg).getIsBuy());

        PayProto.GetBuyGameListRsp bought = PayProto.GetBuyGameListRsp.parseFrom(StubServer.call("knights.pay.getBuyGameList",
                PayProto.GetBuyGameListReq.newBuilder().setUuid(100001).setPage(1).setPageSize(10).build().toByteArray()).data);
        assertEquals(1, bought.getBuyGamesCount());
        assertTrue(bought.getBuyGames(0).getCanRefund());

        assertEquals(0, PayProto.CreateRefundRsp.parseFrom(StubServer.call("knights.pay.createRefund",
                PayProto.CreateRefundReq.newBuilder().setUuid(100001).setOrderId(order.getOrderId())
                        .setReason("r").build().toByteArray()).data).getRetCode());
        assertFalse(check(100001, pkg).getIsBuy());
    }

    @Test
    public void readingAListClearsItsUnreadCount() throws Exception {
        Store.get().insert("messages", new JSONObject().put("toUuid", 100001).put("msgType", 102).put("ts", 5)
                .put("fromUuid", 100002).put("nickname", "Gawain")
                .put("payload", new JSONObject().put("data_id", "vp1").put("content", "Nice")));
        PushProto.GetUnreadMsgCounterRsp counters = PushProto.GetUnreadMsgCounterRsp.parseFrom(StubServer.call(
                "knights.msg.getunreadmsgcounter", PushProto.GetUnreadMsgCounterReq.newBuilder().setUuid(100001).build().toByteArray()).data);
        assertEquals(1, counters.getCounters(1).getCount());

        PushProto.GetNotifyMsgListRsp list = PushProto.GetNotifyMsgListRsp.parseFrom(StubServer.call("knights.msg.getnotifymsglist",
                PushProto.GetNotifyMsgListReq.newBuilder().setUuid(100001).setMsgType(102).setOffset(0).setLimit(20).build().toByteArray()).data);
        assertEquals(1, list.getPushMsgsCount());
        assertEquals("Gawain", list.getPushMsgs(0).getNickname());

        counters = PushProto.GetUnreadMsgCounterRsp.parseFrom(StubServer.call("knights.msg.getunreadmsgcounter",
                PushProto.GetUnreadMsgCounterReq.newBuilder().setUuid(100001).build().toByteArray()).data);
        assertEquals(0, counters.getCounters(1).getCount());

        PushProto.GetPubServerMsgRsp pub = PushProto.GetPubServerMsgRsp.parseFrom(StubServer.call("knights.msg.getpubservermsg",
                PushProto.GetPubServerMsgReq.newBuilder().setTs(0).build().toByteArray()).data);
        assertTrue(pub.getPushMsgsCount() > 0);
        long newest = pub.getPushMsgs(pub.getPushMsgsCount() - 1).getTs();
        assertEquals(0, PushProto.GetPubServerMsgRsp.parseFrom(StubServer.call("knights.msg.getpubservermsg",
                PushProto.GetPubServerMsgReq.newBuilder().setTs(newest).build().toByteArray()).data).getPushMsgsCount());
    }

    @Test
    public void feedbackIsKept() throws Exception {
        FeedbackProto.GetFeedbackIssueListRsp issues = FeedbackProto.GetFeedbackIssueListRsp.parseFrom(StubServer.call(
                "knights.feedback.getIssueList", FeedbackProto.GetFeedbackIssueListReq.newBuilder().setUuid(100001).build().toByteArray()).data);
        assertTrue(issues.getIssueCount() > 0);
        FeedbackProto.ReportFeedbackRsp rsp = FeedbackProto.ReportFeedbackRsp.parseFrom(StubServer.call("knights.feedback.report",
                FeedbackProto.ReportFeedbackReq.newBuilder().setUuid(100001).setDataType(1).setDataId("101")
                        .setIssueType(issues.getIssue(0).getIssueType()).setDescribe("It crashes").setContact("me")
                        .build().toByteArray()).data);
        assertEquals(0, rsp.getRetCode());
        assertEquals(1, Store.get().where("feedbacks", "dataId", "101").size());
    }
}
