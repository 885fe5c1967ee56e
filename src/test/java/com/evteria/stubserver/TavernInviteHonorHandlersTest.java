package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.proto.WineHouseProto;

import org.junit.Before;
import org.junit.Test;

/** The stand-in server's tavern, friend-invite and honour rules the screens rest on. */
public class TavernInviteHonorHandlersTest {
    private static final long ARTHUR = 100001;
    private static final long LANCELOT = 100003;

    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static WineHouseProto.GetActivityInfoRsp info(int actId, long uuid) throws Exception {
        return WineHouseProto.GetActivityInfoRsp.parseFrom(StubServer.call("knights.winehouse.getActivityInfo",
                WineHouseProto.GetActivityInfoReq.newBuilder().setActId(actId).setUuid(uuid).build().toByteArray()).data);
    }

    @Test
    public void signUpCountsOnceAndOnlyWhileTheEventRuns() throws Exception {
        assertFalse(info(401, ARTHUR).getHasJoin());
        int before = info(401, ARTHUR).getJoinUserCount();
        for (int i = 0; i < 2; i++) {
            assertEquals(Ret.OK, StubServer.call("knights.winehouse.joinActivity", WineHouseProto.JoinActivityReq.newBuilder()
                    .setActId(401).setUuid(ARTHUR).build().toByteArray()).retCode);
        }
        assertTrue(info(401, ARTHUR).getHasJoin());
        assertEquals(before + 1, info(401, ARTHUR).getJoinUserCount());
        assertEquals(Ret.ERROR, StubServer.call("knights.winehouse.joinActivity", WineHouseProto.JoinActivityReq.newBuilder()
                .setActId(402).setUuid(ARTHUR).build().toByteArray()).retCode);
    }

    @Test
    public void onlyAWinnerClaimsTheAwardAndSetsTheAddress() throws Exception {
        WineHouseProto.GetActivityInfoRsp won = info(402, LANCELOT);
        assertEquals(1, won.getSelfRank());
        assertFalse(won.getHasAward());
        assertEquals(Ret.ERROR, StubServer.call("knights.winehouse.acceptAward", WineHouseProto.AcceptAwardReq.newBuilder()
                .setActId(402).setUuid(ARTHUR).build().toByteArray()).retCode);
        assertEquals(Ret.OK, StubServer.call("knights.winehouse.acceptAward", WineHouseProto.AcceptAwardReq.newBuilder()
                .setActId(402).setUuid(LANCELOT).setWiningExperience("Lean into the turns").build().toByteArray()).retCode);
        assertEquals(Ret.OK, StubServer.call("knights.winehouse.userSpAddress", WineHouseProto.UserSpAddressReq.newBuilder()
                .setActId(402).setUuid(LANCELOT).setAddressId(7).build().toByteArray()).retCode);
        WineHouseProto.GetActivityInfoRsp claimed = info(402, LANCELOT);
        assertTrue(claimed.getHasAward());
        assertTrue(claimed.getHasAddress());
        assertEquals("Lean into the turns", claimed.getWinner(0).getWiningExperience());
    }

    @Test
    public void aChestOpensOnceWithEnoughInvites() throws Exception {
        FriendInviteProto.ReceiveTreasureBoxReq.Builder req = FriendInviteProto.ReceiveTreasureBoxReq.newBuilder()
                .setUuid(ARTHUR).setAddressId(1);
        assertEquals(Ret.ERROR, StubServer.call("knights.recruit.receiveTreasureBox", req.setTreasureId(2).build().toByteArray()).retCode);
        assertEquals(Ret.OK, StubServer.call("knights.recruit.receiveTreasureBox", req.setTreasureId(1).addGoodsId(111).build().toByteArray()).retCode);
        assertEquals(Ret.ERROR, StubServer.call("knights.recruit.receiveTreasureBox", req.build().toByteArray()).retCode);
        FriendInviteProto.GetRecruitInfoRsp rsp = FriendInviteProto.GetRecruitInfoRsp.parseFrom(StubServer.call("knights.recruit.getRecruitInfo",
                FriendInviteProto.GetRecruitInfoReq.newBuilder().setUuid(ARTHUR).build().toByteArray()).data);
        assertEquals(2, rsp.getCount());
        assertEquals(1, rsp.getTreasureBoxInfo(0).getStatus());
        assertEquals(1, rsp.getTreasureBoxInfo(0).getItemInfo(0).getGoodsInfo(0).getStatus());
        assertEquals(0, rsp.getTreasureBoxInfo(1).getStatus());
    }

    @Test
    public void newUserTaskEndsSevenDaysAfterTheInvite() throws Exception {
        FriendInviteProto.GetNewUserTaskRsp rsp = FriendInviteProto.GetNewUserTaskRsp.parseFrom(StubServer.call("knights.recruit.getNewUserTaskInfo",
                FriendInviteProto.GetNewUserTaskReq.newBuilder().setUuid(LANCELOT).build().toByteArray()).data);
        assertEquals(1736100000000L + 7L * 24 * 3600 * 1000, rsp.getEndTime());
        assertEquals(0, rsp.getStatus());
        assertEquals(Ret.ERROR, StubServer.call("knights.recruit.getNewUserTaskInfo",
                FriendInviteProto.GetNewUserTaskReq.newBuilder().setUuid(ARTHUR).build().toByteArray()).retCode);
    }

    @Test
    public void wearingAnHonourTakesOffTheOther() throws Exception {
        assertEquals(Ret.OK, StubServer.call("knights.honor.wearHonor", HonorProto.WearHonorReq.newBuilder()
                .setUuid(ARTHUR).setHonorId(301).build().toByteArray()).retCode);
        assertEquals(Ret.ERROR, StubServer.call("knights.honor.wearHonor", HonorProto.WearHonorReq.newBuilder()
                .setUuid(ARTHUR).setHonorId(303).build().toByteArray()).retCode);
        HonorProto.UserHonorListRsp list = HonorProto.UserHonorListRsp.parseFrom(StubServer.call("knights.honor.userHonorList",
                HonorProto.UserHonorListReq.newBuilder().setUuid(ARTHUR).build().toByteArray()).data);
        assertEquals(1, list.getHonorList().getCertificateListCount());
        assertFalse(list.getHonorList().getCertificateList(0).getIsWeared());
        assertTrue(list.getHonorList().getEpicList(0).getIsWeared());
    }
}
