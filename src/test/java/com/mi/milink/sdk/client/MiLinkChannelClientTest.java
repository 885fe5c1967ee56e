/*
 * Drives MiLinkChannelClient in channel mode against the StubServer's store, covering connection
 * and login events, SSO login for a seeded and a new account, getuserinfo, error codes, pushes and
 * logoff. setUp resets the store and registers observers that log state changes and events as
 * strings in arrival order. It also collects pushed packets, then calls initUseChannelMode, so
 * each test starts out connected. Requests are protobuf messages serialized into a PacketData with
 * a command name and sent through send. One test also reads over HTTP to show that both sides use
 * the same store.
 */
package com.mi.milink.sdk.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;
import com.google.protobuf.MessageLite;
import com.mi.milink.sdk.aidl.PacketData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A packet sent through the MiLink stand-in, as the app builds it, gets the stand-in server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiLinkChannelClientTest {
    /**
     * Event log in arrival order, for example "server 2" for a server state change to 2; tests
     * compare it as a whole list.
     */
    private final List<String> events = new ArrayList<>();
    private final List<PacketData> pushed = new ArrayList<>();
    private MiLinkChannelClient client;

    @Before
    public void setUp() {
        Store.get().reset();
        client = new MiLinkChannelClient();
        client.setMilinkStateObserver(new MiLinkObserver() {
            @Override
            public void onServerStateUpdate(int oldState, int newState) {
                events.add("server " + newState);
            }

            @Override
            public void onLoginStateUpdate(int newState) {
                events.add("login " + newState);
            }
        });
        client.setEventListener(new IEventListener() {
            @Override
            public void onEventConnected() {
                events.add("connected");
            }

            @Override
            public void onEventLoggedIn() {
                events.add("logged in");
            }
        });
        // Each push delivers a list of packets, and all of them are appended.
        client.setPacketListener(pushed::addAll);
        client.initUseChannelMode();
    }

    private PacketData send(String command, MessageLite request) {
        PacketData packetData = new PacketData();
        packetData.setCommand(command);
        packetData.setData(request.toByteArray());
        // Returns the answer packet, or null when there is none, as the tests on unknown commands
        // and after logoff expect.
        return client.sendDataBySimpleChannel(packetData, 10 * 1000);
    }

    @Test
    public void reportsConnectedAndLoggedIn() {
        assertEquals(MiLinkChannelClient.STATE_CONNECTED, client.getMiLinkConnectState());
        // All four entries arrive during initUseChannelMode in setUp and must come in this order:
        // server state, login state, then the two listener events.
        assertEquals(List.of("server 2", "login 2", "connected", "logged in"), events);
        // A second init while already connected must fire no new events, so the log stays at four.
        client.initUseChannelMode();
        assertEquals(4, events.size());
    }

    @Test
    public void ssoLoginOfTheSeededAccountAnswersItsUser() throws Exception {
        // Mid 20000001 is expected to map to the seeded user 100001, nicknamed "Arthur".
        PacketData rsp = send("knights.account.missologin", AccountProto.MiSsoLoginReq.newBuilder()
                .setAccountType(4).setMid(20000001L).setMiServiceToken("token").build());
        // Both the transport code and the business code must be 0 for success.
        assertEquals(0, rsp.getMnsCode());
        assertEquals(0, rsp.getBusiCode());
        AccountProto.MiSsoLoginRsp login = AccountProto.MiSsoLoginRsp.parseFrom(rsp.getData());
        assertEquals(100001L, login.getUuid());
        assertEquals("Arthur", login.getNickname());
        assertTrue(login.getHasInnerNickname());
        assertFalse(login.getServiceToken().isEmpty());
    }

    @Test
    public void aNewAccountMakesAUserThatGetUserInfoThenFinds() throws Exception {
        AccountProto.MiSsoLoginRsp login = AccountProto.MiSsoLoginRsp.parseFrom(send("knights.account.missologin",
                AccountProto.MiSsoLoginReq.newBuilder().setAccountType(4).setMid(777L).setMiServiceToken("t").build()).getData());
        // An unknown mid gets a fresh user with no inner nickname and a uuid other than the seeded
        // 100001.
        assertFalse(login.getHasInnerNickname());
        assertNotEquals(100001L, login.getUuid());

        PacketData rsp = send("knights.user.getuserinfo", UserProto.GetUserInfoReq.newBuilder().setUuid(login.getUuid()).build());
        assertEquals(0, rsp.getBusiCode());
        assertEquals(login.getUuid(), UserProto.GetUserInfoRsp.parseFrom(rsp.getData()).getUserInfo().getUuid());

        // Logging in again with the same mid must find the same user but issue a new service
        // token.
        AccountProto.MiSsoLoginRsp again = AccountProto.MiSsoLoginRsp.parseFrom(send("knights.account.missologin",
                AccountProto.MiSsoLoginReq.newBuilder().setAccountType(4).setMid(777L).setMiServiceToken("t").build()).getData());
        assertEquals(login.getUuid(), again.getUuid());
        assertNotEquals(login.getServiceToken(), again.getServiceToken());
    }

    @Test
    public void errorsAndUnknownCommands() {
        PacketData rsp = send("knights.user.getuserinfo", UserProto.GetUserInfoReq.newBuilder().setUuid(42L).build());
        assertEquals(0, rsp.getMnsCode());
        // Uuid 42 is not a seeded user; the transport still succeeds with 0, while the business
        // code is 1.
        assertEquals(1, rsp.getBusiCode());
        // A login request that sets only a mid, with no account type or token, also fails with
        // business code 1.
        assertEquals(1, send("knights.account.missologin", AccountProto.MiSsoLoginReq.newBuilder().setMid(5L).build()).getBusiCode());
        // An unknown command gives no packet at all.
        assertNull(send("knights.no.such", UserProto.GetUserInfoReq.newBuilder().build()));
    }

    @Test
    public void httpAnswersFromTheSameStoreAsMiLink() throws Exception {
        // the HTTP side is bound once per JVM; it must dispatch into this (Robolectric's) copy
        Store.get().find("games", "gameId", 102).put("displayName", "Dragon Race 2");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://content.example/contentapi/game?gameId=102").openConnection();
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(body, body.contains("Dragon Race 2"));
    }

    @Test
    public void pushesReachThePacketListenerUntilLogoff() {
        // Pushes are delivered at once, as the size check right after the call shows.
        StubServer.push("knights.msg.likemsg", new byte[]{1, 2});
        assertEquals(1, pushed.size());
        assertEquals("knights.msg.likemsg", pushed.get(0).getCommand());
        assertArrayEquals(new byte[]{1, 2}, pushed.get(0).getData());

        // After logoff the state is not connected, pushes are dropped and sends return null.
        client.logoff();
        assertEquals(MiLinkChannelClient.STATE_NOT_CONNECTED, client.getMiLinkConnectState());
        StubServer.push("knights.msg.likemsg", new byte[]{3});
        assertEquals(1, pushed.size());
        assertNull(send("knights.user.getuserinfo", UserProto.GetUserInfoReq.newBuilder().setUuid(100001L).build()));
    }
}
