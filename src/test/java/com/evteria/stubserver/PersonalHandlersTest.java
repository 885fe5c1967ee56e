package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.proto.SearchProto;

import org.junit.Before;
import org.junit.Test;

/** The stand-in server's rules for phone binding, relations and search. */
public class PersonalHandlersTest {
    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static int bind(String phone, String code) throws Exception {
        return AccountProto.BindPhoneRsp.parseFrom(StubServer.call("knights.account.bindphone",
                AccountProto.BindPhoneReq.newBuilder().setUuid(100001).setPhoneNum(phone).setSmsCode(code)
                        .build().toByteArray()).data).getRetCode();
    }

    @Test
    public void onlyTheSentCodeBindsThePhone() throws Exception {
        assertEquals(0, AccountProto.GetSmsCodeRsp.parseFrom(StubServer.call("knights.account.getsmscode",
                AccountProto.GetSmsCodeReq.newBuilder().setUuid(100001).setPhoneNum("13800000000").setType(1)
                        .build().toByteArray()).data).getRetCode());
        String code = Store.get().find("sms_codes", "phoneNum", "13800000000").getString("code");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotEquals(0, bind("13800000000", wrong));
        assertEquals(0, bind("13800000000", code));
        assertEquals("13800000000", Store.get().find("users", "uuid", 100001).getString("phone"));
        // The code is used up.
        assertNotEquals(0, bind("13800000000", code));
    }

    @Test
    public void aFollowShowsInBothListsAndAnUnfollowRemovesIt() throws Exception {
        RelationProto.FollowRsp rsp = RelationProto.FollowRsp.parseFrom(StubServer.call("knights.relation.follow",
                RelationProto.FollowReq.newBuilder().setUuid(100003).setTargetId(100002).build().toByteArray()).data);
        assertEquals(0, rsp.getRetCode());
        // 100002 already follows 100003.
        assertTrue(rsp.getIsBothway());
        RelationProto.GetFollowerListRsp fans = RelationProto.GetFollowerListRsp.parseFrom(StubServer.call(
                "knights.relation.getfollowerlist", RelationProto.GetFollowerListReq.newBuilder().setUuid(100002)
                        .setLimit(10).setOffset(0).build().toByteArray()).data);
        boolean found = false;
        for (RelationProto.RelationUserInfo info : fans.getInfosList()) {
            found |= info.getUuid() == 100003;
        }
        assertTrue(found);
        StubServer.call("knights.relation.unfollow", RelationProto.UnFollowReq.newBuilder().setUuid(100003)
                .setTargetId(100002).build().toByteArray());
        RelationProto.GetFollowingListRsp following = RelationProto.GetFollowingListRsp.parseFrom(StubServer.call(
                "knights.relation.getfollowinglist", RelationProto.GetFollowingListReq.newBuilder().setUuid(100003)
                        .setLimit(10).setOffset(0).build().toByteArray()).data);
        for (RelationProto.RelationUserInfo info : following.getInfosList()) {
            assertNotEquals(100002, info.getUuid());
        }
    }

    @Test
    public void searchMatchesNamesAndAnEmptyQueryFindsNothing() throws Exception {
        SearchProto.SearchGameRsp games = SearchProto.SearchGameRsp.parseFrom(StubServer.call("knights.search.game",
                SearchProto.SearchGameReq.newBuilder().setKeyWords("knights").setCount(10).build().toByteArray()).data);
        assertEquals(101, games.getSearchGameInfos(0).getGameId());
        SearchProto.SearchUserRsp users = SearchProto.SearchUserRsp.parseFrom(StubServer.call("knights.search.user",
                SearchProto.SearchUserReq.newBuilder().setKeyWords("  ").setCount(10).build().toByteArray()).data);
        assertFalse(users.getSearchUserInfosCount() > 0);
    }
}
