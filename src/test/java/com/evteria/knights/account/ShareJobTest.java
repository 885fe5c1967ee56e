/*
 * Drives the WeChat, QQ and Weibo share paths and WeChat sign-in through Robolectric. Each test
 * calls a manager or helper, then plays the reply through the screen or listener that takes it. It
 * then polls the StubServer's reports table for the matching report. setUp restarts the server,
 * empties its store and resets the WeChat and QQ managers before any call is made. EventBus
 * delivers TaskSnapshot events into codes between setUp's register and tearDown's unregister.
 */
package com.evteria.knights.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.R;
import com.evteria.knights.account.sina.WBShareActivity;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.account.weixin.WeixinManager;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.wxapi.WXEntryActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shares through the WeChat, QQ and Weibo stand-ins: the SDK answers, WXEntryActivity (WeChat),
 * the share listener (QQ) or WBShareActivity (Weibo) takes the answer and the share is reported
 * to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class ShareJobTest {
    /**
     * Collects every TaskSnapshot posted while this instance is registered; the sign-in test reads
     * its size and the first entry's code.
     */
    private final List<ResultHolders.TaskSnapshot> codes = new ArrayList<>();

    /**
     * EventBus calls this on the posting thread, since no threadMode is given.
     */
    @Subscribe
    public void onEvent(ResultHolders.TaskSnapshot snapshot) {
        codes.add(snapshot);
    }

    @Before
    public void setUp() {
        // KnightsApp's CrashHandler would end the JVM on a background task's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        // Emptying the store means a report left by an earlier test cannot satisfy reported().
        Store.get().reset();
        // a new application per test: the managers are made again for it
        WeixinManager.getInstance().clearInstance();
        // QqAccountManager is reached through getInstance, so its login state would otherwise
        // carry from one test into the next.
        QqAccountManager.getInstance().logout();
        // Registered only after the resets so codes gets only this test's events;
        // EventBus.getDefault() is process-wide, which is why tearDown must unregister.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the entry screen WeChat started, as the system would. */
    private WXEntryActivity openWxEntry() {
        // Reads the next start recorded on the application rather than on an activity, and checks
        // that it targets WXEntryActivity before building that screen with the same intent so it
        // sees the reply's extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, started).create().get();
    }

    /**
     * Polls for up to 15 seconds. Each round runs queued main-looper work, then scans every
     * reports row for a query holding ac=xm_client and detail=<detail> followed by '&'. The
     * trailing '&' keeps detail=wb from matching a longer value such as detail=wbx.
     */
    private boolean reported(String detail) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject row : Store.get().all("reports")) {
                String query = row.optString("query");
                if (query.contains("ac=xm_client") && query.contains("detail=" + detail + "&")) {
                    return true;
                }
            }
            // Gives work running off the main thread time to reach the server, since idling the
            // looper does not wait for it.
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void weixinShareIsAnsweredAndReported() throws Exception {
        ShareInfo info = new ShareInfo();
        info.client = "knights";
        info.detail = "game_page";
        WeixinManager.getInstance().shareWebpage("http://app.example/game/1", "Knights", "A game", null, true, info);
        // The channel is already set when shareWebpage returns, before any reply arrives.
        assertEquals("wx_circle", info.channel);

        WXEntryActivity entry = openWxEntry();
        // The entry screen was only created, so isFinishing shows it handled the reply and closed
        // itself during onCreate.
        assertTrue(entry.isFinishing());
        assertTrue(reported("game_page"));
    }

    @Test
    public void weixinSignInHandsOverTheAuthCode() throws Exception {
        // TEST_AUTH_CODE is the code the WXAPIFactory on this classpath answers with; the entry
        // screen passes it on as a TaskSnapshot.
        assertTrue(WeixinManager.getInstance().sendAuthRequest("login"));
        WXEntryActivity entry = openWxEntry();
        assertTrue(entry.isFinishing());
        assertEquals(1, codes.size());
        assertEquals(WXAPIFactory.TEST_AUTH_CODE, codes.get(0).getCode());
    }

    @Test
    public void qqShareIsReportedWithItsChannel() throws Exception {
        // QQ's share is given a real activity, so a bare one is built and taken through setup().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.client = "knights";
        QqAccountManager.getInstance().share(activity, "Knights", "A game", null, "http://app.example/game/1", 1, true, info);
        assertEquals("qq", info.channel);
        // For QQ the report's detail is the channel name qq.
        assertTrue(reported("qq"));
    }

    @Test
    public void weiboShareIsAnsweredAndReported() throws Exception {
        // the Weibo share screen, which takes the Weibo client's answer
        ActivityController<WBShareActivity> controller = Robolectric.buildActivity(WBShareActivity.class).setup();
        WBShareActivity activity = controller.get();
        WeiboShareHelper helper = new WeiboShareHelper(activity);
        // the helpers set themselves up on the background handler: wait until that has run
        final CountDownLatch ready = new CountDownLatch(1);
        // This no-op post only runs after the helper's setup posts that were queued before it,
        // provided the handler runs posts in order.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ready.countDown();
            }
        });
        // Fails instead of hanging if the background handler has not reached the post within 10
        // seconds.
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        ShareInfo info = new ShareInfo();
        info.client = "knights";
        helper.shareMultiMsg(activity, "Join the knights ", null, "http://app.example/invite", info);
        // Here the share sets detail, not channel, to wb, which is what reported("wb") searches
        // for.
        assertEquals("wb", info.detail);

        // the Weibo stand-in brings the sending screen back with its answer
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(WBShareActivity.class.getName(), answer.getComponent().getClassName());
        // Hands the reply to the same screen instance through onNewIntent instead of building a
        // second screen.
        controller.newIntent(answer);
        assertTrue(activity.isFinishing());
        // Runs the queued toast so getTextOfLatestToast can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(reported("wb"));
    }
}
