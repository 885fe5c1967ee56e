/*
 * Checks the app's push paths under Robolectric against StubServer. setUp resets the store,
 * releases the PacketSender channel and saves account 100001, so the next send reconnects. One
 * test starts the home activity so that it connects the channel and registers push handling, then
 * pushes a like message and reads the unread count. Another seeds a message row and has
 * PushMsgManager refresh its counters from the server. The last broadcasts a clicked MiPush
 * message and follows the started intents to the message centre. idleFor pumps the main looper
 * while wall-clock time passes, because answers arrive on worker threads.
 */
package com.evteria.knights.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.LikeMsgProto;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.proto.SystemNotifyProto;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Push: a MiLink push from the stand-in server reaches PushMsgManager once the home screen's
 * ManagerHub has registered PushPacketHandler; the server's unread counters are taken; a clicked
 * MiPush notification is counted and opens the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void setUp() {
        // Clears the process-wide uncaught-exception handler before any background work starts, as
        // the other job tests do.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        // a fresh channel, as in a new process: it connects (and logs in) on the first send
        PacketSender.getInstance().release();
        // Uuid 100001 matches the toUuid of the seeded message row and the receiver of the pushes
        // below.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /**
     * Unlike a single idle(), this keeps running due main-looper tasks for the given wall-clock
     * time, with 20 ms sleeps between passes, so posts that worker threads make later also run.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void milinkPushReachesPushMsgManager() throws Exception {
        // Starting the home activity is what drives the connect; the loop below waits up to 15 s
        // for it.
        Robolectric.buildActivity(KnightsHomeActivity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        while (!PacketSender.getInstance().isConnected() && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertTrue(PacketSender.getInstance().isConnected());
        // An extra half second lets main-looper work queued around the connect run before the push
        // is sent.
        idleFor(500);

        PushMsgManager manager = PushMsgManager.getInstance();
        // Zeroes type 102 first, so the count after one push is exactly 1 whatever earlier tests
        // left in the singleton.
        manager.clearUnread(102);
        // A PushKnightsMsg of type 102 that wraps a LikeMsg; the manager counts it under unread
        // type 102.
        StubServer.push("knights.msg.likemsg", PushKnightsMsgProto.PushKnightsMsg.newBuilder()
                .setMsgId("like1").setMsgType(102).setTs(System.currentTimeMillis())
                .setFromUuid(100002L).setNickname("Gawain")
                .setExtraData(LikeMsgProto.LikeMsg.newBuilder().setDataId("vp1").setDataType(1)
                        .setContent("Nice review").build().toByteString())
                .build());
        // Checked with no wait, so the push must already be counted when StubServer.push returns.
        assertEquals(1, manager.getUnreadCount102());
    }

    @Test
    public void serverUnreadCountersAreTaken() throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("toUuid", 100001L);
        reply.put("msgType", 103);
        reply.put("ts", System.currentTimeMillis());
        reply.put("fromUuid", 100002L);
        // A message row addressed to 100001 with type 103, which the server counts when the
        // manager asks for unread counters.
        Store.get().insert("messages", reply);

        PushMsgManager manager = PushMsgManager.getInstance();
        // Zeroed first, so the polled count can only become non-zero through refreshAll.
        manager.clearUnread(103);
        // refreshAll asks the server asynchronously; the loop waits up to 15 s for the type-103
        // count to change.
        manager.refreshAll();
        long end = System.currentTimeMillis() + 15000;
        while (manager.getUnreadCount103() == 0 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertEquals(1, manager.getUnreadCount103());
    }

    @Test
    public void clickedNotificationIsCountedAndOpensTheMessageCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMsgManager manager = PushMsgManager.getInstance();
        // the start's own refresh of the server's counts (level 2 pool) ends first, or it may
        // overwrite the count taken below
        ThreadPoolExecutor level2 = (ThreadPoolExecutor) TaskExecutors.getExecutor(2);
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s until no task is running and none is queued.
        while ((level2.getActiveCount() > 0 || !level2.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        manager.clearUnread(101);

        MiPushMessage message = new MiPushMessage();
        message.setMessageId("mp1");
        // With this category, the click is counted under type 101, as the assert below checks.
        message.setCategory("knights_msg_relationmsg");
        // The notification body is the serialized bytes of a SystemNotify payload, carried as a
        // String.
        message.setContent(new String(SystemNotifyProto.Payload.newBuilder().setMsgId("n1")
                .setTitle("Gawain follows you").build().toByteArray()));
        Map<String, String> extra = new HashMap<>();
        extra.put("fromUuid", "100002");
        extra.put("fromUuidNickname", "Gawain");
        message.setExtra(extra);
        // the MiPush SDK's broadcast of the click
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("key_message", message));
        // A single idle pass is enough, because the receiver's counting runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getUnreadCount101());

        // the app is not running: the home screen is started with the message centre's link
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(KnightsHomeActivity.class.getName(), home.getComponent().getClassName());
        // The link to page 4 of the message centre travels to the home screen in the
        // extra_action_url extra.
        assertEquals(PushMessageActivity.buildPageUrl(4), home.getStringExtra("extra_action_url"));

        // and it opens the link, which the message centre takes
        KnightsHomeActivity activity = Robolectric.buildActivity(KnightsHomeActivity.class, home).setup().get();
        Intent view;
        // Skips activities the home screen starts for other reasons, until an ACTION_VIEW intent
        // is found or none is left.
        do {
            view = shadowOf(activity).getNextStartedActivity();
        } while (view != null && !Intent.ACTION_VIEW.equals(view.getAction()));
        assertNotNull(view);
        assertEquals(PushMessageActivity.buildPageUrl(4), view.getDataString());
        // Resolving through the package manager checks that the manifest routes the link to
        // PushMessageActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull(target);
        assertEquals(PushMessageActivity.class.getName(), target.activityInfo.name);
    }
}
