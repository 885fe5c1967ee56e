package com.evteria.knights.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.feedback.GameInfoFeedbackActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Page reports as the app sends them (real time, set up by KnightsApp): a screen's first resume
 * sends its page report (ac=knights) and leaving it sends the time it was shown (ac=xm_client),
 * both reaching the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class PageReportJobTest {

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    private static boolean reported(String... parts) {
        for (JSONObject row : Store.get().all("reports")) {
            String query = row.optString("query");
            boolean all = true;
            for (String part : parts) {
                all &= query.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageShownAndItsShowTimeAreReported() throws Exception {
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        GameInfoFeedbackActivity.start(gamePage, 101, "Knights Quest", "http://app.example/img/game101.png");
        ActivityController<GameInfoFeedbackActivity> page = Robolectric.buildActivity(GameInfoFeedbackActivity.class,
                shadowOf(gamePage).getNextStartedActivity()).setup();
        assertTrue(Screens.await(() -> reported("ac=knights&", "curPage=GameInfoFeedbackAct")));

        // the page is shown for over a second
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        page.pause();
        assertTrue(Screens.await(() -> reported("ac=xm_client&", "client=knights_page_run_time")));
        JSONObject extend = null;
        for (JSONObject row : Store.get().all("reports")) {
            Uri query = Uri.parse("http://stats.example/report?" + row.optString("query"));
            if ("knights_page_run_time".equals(query.getQueryParameter("client"))) {
                extend = new JSONObject(new String(Base64.decode(query.getQueryParameter("extend"), Base64.DEFAULT), "UTF-8"));
            }
        }
        assertEquals("GameInfoFeedbackAct", extend.getString("curPage"));
        assertTrue(extend.getLong("duration") >= 1);
    }
}
