package com.evteria.knights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.download.installed.InstalledAppIdStore;
import com.evteria.knights.download.installed.InstalledAppManager;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.LikeMsgProto;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * What ManagerHub does when the home screen starts: the base camp's new events light the avatar's
 * dot; once logged in, the user's subscribed games (knights.subscribe.getMyGames) are known. With an
 * account stored, the channel logs in during the app's start, before the home screen: ManagerHub
 * still gets the event (kept for it), so pushes are counted and installed games' updates listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerHubJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void startLightsBaseCampDotAndLoadsMySubscriptions() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        // a game open for subscription, subscribed by the user
        Store.get().find("games", "gameId", 101L).put("subscribe", new JSONObject().put("subscribeStatus", 1));
        Store.get().insert("subscriptions", new JSONObject().put("uuid", 100002L).put("gameId", 101L).put("ts", 1L));
        Robolectric.buildActivity(KnightsHomeActivity.class).setup();
        assertTrue(Screens.await(() -> RedPointManager.getInstance().contains("red_point_base_camp_new_notice")));
        assertTrue(Screens.await(() -> SubscribeManager.getInstance().isSubscribed("101")));
    }

    @Test
    public void startWithAStoredAccountCountsAPushedLikeAndListsAnUpdate() throws Exception {
        // an account stored by an earlier run, and an installed game with a newer version in the store
        AccountManager2.getInstance().clearAccount();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.knightsquest";
        game.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // the app starts again (a new process, a fresh channel) and the launcher opens the home screen
        PacketSender.getInstance().release();
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(KnightsHomeActivity.class).setup();
        // the games the account installed (seeded installs) are known, and the unread counts taken
        // from the server on resume (level 2 pool) are in
        ThreadPoolExecutor level2 = (ThreadPoolExecutor) TaskExecutors.getExecutor(2);
        assertTrue(Screens.await(() -> InstalledAppManager.getInstance().getUpdateCount() == 1
                && InstalledAppIdStore.loadInstalledAppIds().contains(103L)
                && level2.getActiveCount() == 0 && level2.getQueue().isEmpty()));

        StubServer.push("knights.msg.likemsg", PushKnightsMsgProto.PushKnightsMsg.newBuilder()
                .setMsgId("like1").setMsgType(102).setFromUuid(100002L)
                .setExtraData(LikeMsgProto.LikeMsg.newBuilder().setDataId("vp1").setDataType(1).build().toByteString())
                .build());
        assertEquals(1, PushMsgManager.getInstance().getUnreadCount102());
    }
}
