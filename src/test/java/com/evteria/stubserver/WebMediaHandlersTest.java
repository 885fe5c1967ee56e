package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.proto.ViewpointManageProto;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's address, QR-login, vote and moderator rules. */
public class WebMediaHandlersTest {
    private static final long ARTHUR = 100001;
    private static final long LANCELOT = 100003;

    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static UserProto.GetUserAddressListRsp addresses(long uuid) throws Exception {
        return UserProto.GetUserAddressListRsp.parseFrom(StubServer.call("knights.user.getuseraddresslist",
                UserProto.GetUserAddressListReq.newBuilder().setUuid(uuid).build().toByteArray()).data);
    }

    private static int update(long uuid, int mod, int id, String json) {
        return StubServer.call("knights.user.updateuseraddress", UserProto.UpdateUserAddressReq.newBuilder()
                .setUuid(uuid).setMod(mod).addAddressList(UserInfoProto.NewAddressInfo.newBuilder()
                        .setAddressId(id).setAddress(json)).build().toByteArray()).retCode;
    }

    @Test
    public void addressesAreAddedEditedAndDeletedByTheirOwnerOnly() throws Exception {
        int before = addresses(ARTHUR).getAddressListCount();
        assertEquals(Ret.OK, update(ARTHUR, 1, 0, "{\"receiving_people\":\"Kay\",\"phone_num\":\"13800000009\"}"));
        UserProto.GetUserAddressListRsp list = addresses(ARTHUR);
        assertEquals(before + 1, list.getAddressListCount());
        int id = list.getAddressList(before).getAddressId();
        assertEquals(Ret.OK, update(ARTHUR, 3, id, "{\"receiving_people\":\"Sir Kay\"}"));
        assertEquals("Sir Kay", new JSONObject(addresses(ARTHUR).getAddressList(before).getAddress()).getString("receiving_people"));
        assertEquals(Ret.ERROR, update(LANCELOT, 2, id, "{}"));
        assertEquals(Ret.OK, update(ARTHUR, 2, id, "{}"));
        assertEquals(before, addresses(ARTHUR).getAddressListCount());
    }

    @Test
    public void qrCodeIsConfirmedByItsScannerAndExpiresWith5012() {
        assertEquals(Ret.ERROR, StubServer.call("knights.account.scanqrcode", AccountProto.ScanQrCodeReq.newBuilder()
                .setUuid(ARTHUR).setQrCode("nosuchcode").build().toByteArray()).retCode);
        assertEquals(5012, StubServer.call("knights.account.scanqrcode", AccountProto.ScanQrCodeReq.newBuilder()
                .setUuid(ARTHUR).setQrCode("old3e81b5d").build().toByteArray()).retCode);
        assertEquals(Ret.OK, StubServer.call("knights.account.scanqrcode", AccountProto.ScanQrCodeReq.newBuilder()
                .setUuid(ARTHUR).setQrCode("kq7d2f0a9c").build().toByteArray()).retCode);
        assertEquals(Ret.ERROR, StubServer.call("knights.account.confirmqrcode", AccountProto.ConfirmByQrCodeReq.newBuilder()
                .setUuid(LANCELOT).setQrCode("kq7d2f0a9c").build().toByteArray()).retCode);
        assertEquals(Ret.OK, StubServer.call("knights.account.confirmqrcode", AccountProto.ConfirmByQrCodeReq.newBuilder()
                .setUuid(ARTHUR).setQrCode("kq7d2f0a9c").build().toByteArray()).retCode);
    }

    @Test
    public void aStoryTakesOneVotePerUser() {
        byte[] vote = LikeProto.VoteReq.newBuilder().setActId(401).setDataId("vp1001").setUuid(ARTHUR).build().toByteArray();
        assertEquals(Ret.OK, StubServer.call("knights.like.vote", vote).retCode);
        assertEquals(Ret.ERROR, StubServer.call("knights.like.vote", vote).retCode);
        assertEquals(1, Store.get().find("viewpoints", "viewpoint_id", "vp1001").optInt("vote_cnt"));
    }

    @Test
    public void aModeratorShieldsContentOfHisGames() throws Exception {
        ViewpointManageProto.GetUserAuthorityRsp auth = ViewpointManageProto.GetUserAuthorityRsp.parseFrom(
                StubServer.call("knights.viewpoint.getUserAuthorityReq", ViewpointManageProto.GetUserAuthorityReq.newBuilder()
                        .setUuid(ARTHUR).build().toByteArray()).data);
        assertEquals(0, auth.getGameManageAuthoriity(0).getGameId());
        assertTrue(auth.getShieldReasonCount() > 0);
        // vp1001 belongs to game 103, which Lancelot does not moderate
        assertEquals(Ret.ERROR, StubServer.call("knights.viewpoint.manageContentReq", ViewpointManageProto.ManageContentReq
                .newBuilder().setUuid(LANCELOT).setViewpointId("vp1001").setOperateType(2).build().toByteArray()).retCode);
        assertEquals(Ret.OK, StubServer.call("knights.viewpoint.manageContentReq", ViewpointManageProto.ManageContentReq
                .newBuilder().setUuid(ARTHUR).setViewpointId("r2001").setOperateType(2).setReasonId(1).build().toByteArray()).retCode);
        assertEquals(2, Store.get().find("replies", "replyId", "r2001").optInt("status"));
    }
}
