package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.proto.ViewpointProto;

import org.junit.Before;
import org.junit.Test;

/** The stand-in server's reply and like rules the comment screens rest on. */
public class CommentHandlersTest {
    private static final long ARTHUR = 100001;
    private static final long GUINEVERE = 100002;

    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static String publish(String content) throws Exception {
        StubServer.Answer a = StubServer.call("knights.reply.publishReply", ReplyProto.PublishReplyReq.newBuilder()
                .setFromUuid(ARTHUR).setToUuid(GUINEVERE).setDataId("vp1001").setDataType(1).setContent(content)
                .build().toByteArray());
        return a.retCode == Ret.OK ? ReplyProto.PublishReplyRsp.parseFrom(a.data).getReplyId() : null;
    }

    private static ReplyProto.GetReplyListRsp list(int pullType, int seq, String replyId, int size) throws Exception {
        ReplyProto.GetReplyListReq.Builder req = ReplyProto.GetReplyListReq.newBuilder().setDataId("vp1001")
                .setDataType(1).setPullType(pullType).setSeq(seq).setPageSize(size).setNeedTotalCnt(true);
        if (replyId != null) {
            req.setReplyId(replyId);
        }
        return ReplyProto.GetReplyListRsp.parseFrom(StubServer.call("knights.reply.getReplyList", req.build().toByteArray()).data);
    }

    @Test
    public void publishedReplyIsListedLastAndPagesForwardBackwardAndFromALocatedReply() throws Exception {
        int before = list(1, 0, null, 50).getReplysCount();
        String first = publish("one");
        String second = publish("two");
        ReplyProto.GetReplyListRsp all = list(1, 0, null, 50);
        assertEquals(before + 2, all.getTotalRecordCnt());
        assertEquals(second, all.getReplys(all.getReplysCount() - 1).getReplyId());
        assertEquals(1, all.getReplys(0).getStatus());

        ReplyProto.GetReplyListRsp page = list(1, 0, null, 1);
        assertTrue(page.getHasMore());
        int seqOfFirst = all.getReplys(all.getReplysCount() - 2).getSeq();
        ReplyProto.GetReplyListRsp after = list(1, seqOfFirst, null, 10);
        assertEquals(1, after.getReplysCount());
        assertEquals(second, after.getReplys(0).getReplyId());
        assertFalse(after.getHasMore());

        ReplyProto.GetReplyListRsp located = list(3, 1, first, 10);
        assertEquals(first, located.getReplys(0).getReplyId());

        ReplyProto.GetReplyListRsp previous = list(2, located.getReplys(0).getSeq(), null, 10);
        assertEquals(before, previous.getReplysCount());
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        assertEquals(null, publish("   "));
    }

    @Test
    public void likeCountsOnceAndUnlikeTakesItBack() throws Exception {
        int likes = likeCount();
        assertEquals(Ret.OK, like(1).retCode);
        assertEquals(likes + 1, likeCount());
        like(1);
        assertEquals(likes + 1, likeCount());
        like(2);
        assertEquals(likes, likeCount());
    }

    private static StubServer.Answer like(int likeType) {
        return StubServer.call("knights.like.add", LikeProto.CommentLikeReq.newBuilder().setUuid(GUINEVERE)
                .setDataId("vp1001").setDataType(1).setLikeType(likeType).build().toByteArray());
    }

    private static int likeCount() throws Exception {
        StubServer.Answer a = StubServer.call("knights.viewpoint.getViewpointInfo", ViewpointProto.GetViewpointInfoReq.newBuilder()
                .setUuid(GUINEVERE).setViewpointId("vp1001").setNeedGameInfo(true).build().toByteArray());
        assertNotEquals(null, a);
        return ViewpointProto.GetViewpointInfoRsp.parseFrom(a.data).getViewpoint().getLikeCnt();
    }
}
