package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.proto.UserProto;

import org.junit.Before;
import org.junit.Test;

/** The stand-in server's user settings: the reply-notify switch is on until a user sets it. */
public class UserHandlersTest {
    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static UserProto.GetUserSettingRsp get(long uuid) throws Exception {
        return UserProto.GetUserSettingRsp.parseFrom(StubServer.call("knights.user.getusersetting",
                UserProto.GetUserSettingReq.newBuilder().setUuid(uuid).build().toByteArray()).data);
    }

    @Test
    public void replyNotifyIsReadBackAsSet() throws Exception {
        assertTrue(get(100001).getSetting().getIsReplyNotify());

        UserProto.SetUserSettingRsp set = UserProto.SetUserSettingRsp.parseFrom(StubServer.call("knights.user.setusersetting",
                UserProto.SetUserSettingReq.newBuilder().setUuid(100001).setIsReplyNotify(false).build().toByteArray()).data);
        assertEquals(0, set.getRetCode());
        assertFalse(get(100001).getSetting().getIsReplyNotify());
        // another user's switch is untouched
        assertTrue(get(100002).getSetting().getIsReplyNotify());
    }

    @Test
    public void anUnknownUserHasNoSetting() throws Exception {
        UserProto.GetUserSettingRsp rsp = get(999);
        assertTrue(rsp.getRetCode() != 0);
        assertFalse(rsp.hasSetting());
    }
}
