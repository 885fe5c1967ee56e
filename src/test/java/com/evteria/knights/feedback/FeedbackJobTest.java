/*
 * Drives the feedback screen end to end under Robolectric against the local stub server: start()
 * on a plain host activity yields the intent, the screen is built from it, and the test polls the
 * main looper until the issue rows arrive from the network. Every test starts from a reset server
 * Store, a saved account whose id later shows up as the report's uuid, and an emptied issue cache,
 * because that database outlives a single test. The first test checks that a report without a
 * description is refused and that a report with one picture is sent. The second checks that cached
 * issue types are shown at once and renewed from the server afterwards.
 */
package com.evteria.knights.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.feedback.store.IssueStore;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen opened by its start() from the game page: issue types from
 * knights.feedback.getIssueList, an empty description refused, a report with a picture sent by
 * knights.feedback.report after the upload; the issue types are cached (IssueInfoDB).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class FeedbackJobTest {

    @Before
    public void setUp() {
        // Clears any default uncaught-exception handler that an earlier test in the same JVM left
        // in place, so failures on background threads are not passed to it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        // The account id 100001 saved here is the value later expected in the report's uuid field.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // the database stays open across the tests of this class: start with no cached types
        IssueStore.saveIssues(new ArrayList<>());
    }

    /**
     * Runs the queued main-looper tasks, then sleeps 20 ms, until the given real time has passed,
     * so results posted by background threads get handled; idle(100) makes about five passes.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A click as the user makes it: after the app's own rapid-click pause. */
    private static void click(Activity activity, int id) throws InterruptedException {
        // The 350 ms wait before the click gets past the screen's rapid-click pause, which would
        // otherwise drop a second click made soon after the first; the 100 ms after it lets the
        // click's posted work run.
        idle(350);
        activity.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void feedbackWithPictureIsReportedAndEmptyDescriptionRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        GameInfoFeedbackActivity.start(gamePage, 101, "Knights Quest", "http://app.example/img/game101.png");
        Intent intent = shadowOf(gamePage).getNextStartedActivity();
        assertNotNull(intent);
        GameInfoFeedbackActivity activity = Robolectric.buildActivity(GameInfoFeedbackActivity.class, intent).setup().get();

        // five issue types from the server, two to a row
        ViewGroup rows = activity.findViewById(R.id.radio_btn_area);
        // Waits up to 15 seconds of real time, because the rows are added only once the issue list
        // has loaded.
        long end = System.currentTimeMillis() + 15000;
        while (rows.getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle(100);
        }
        // The five issue types are laid out two to a row, which gives 2 + 2 + 1 = 3 rows.
        assertEquals(3, rows.getChildCount());
        // Taking the left choice of the first row picks the first type, which the report later
        // carries as issueType 1.
        rows.getChildAt(0).findViewById(R.id.left).performClick();
        ((EditText) activity.findViewById(R.id.input_number)).setText("knights@example.com");

        // no description: refused with a hint, nothing sent
        click(activity, R.id.post_btn);
        // A refused post shows a toast, leaves the button enabled and stores nothing on the
        // server.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.post_btn).isEnabled());
        assertTrue(Store.get().all("feedbacks").isEmpty());

        // a picture from the photo picker
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity, R.id.img_add_btn);
        // The add-picture click must have started the picker, so its intent can be answered
        // directly with a result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(picker);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // The picker's answer is a RESULT_OK intent whose "picker_result" list holds the one file
        // path, which is how the screen receives the chosen picture.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));

        ((EditText) activity.findViewById(R.id.input_txt)).setText("The download stops at half.");
        click(activity, R.id.post_btn);
        end = System.currentTimeMillis() + 15000;
        // The screen finishes itself only after the picture upload and the report have both
        // completed, so finishing is the signal to stop waiting.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertTrue(activity.isFinishing());

        List<JSONObject> reports = Store.get().all("feedbacks");
        assertEquals(1, reports.size());
        JSONObject report = reports.get(0);
        assertEquals(100001L, report.getLong("uuid"));
        assertEquals("101", report.getString("dataId"));
        assertEquals(1, report.getInt("issueType"));
        assertEquals("The download stops at half.", report.getString("describe"));
        assertEquals("knights@example.com", report.getString("contact"));
        // A single non-empty entry in pic shows that the uploaded picture's address was put into
        // the report.
        assertEquals(1, report.getJSONArray("pic").length());
        assertFalse(report.getJSONArray("pic").getString(0).isEmpty());
    }

    /** The feedback screen as the game page opens it, once its issue rows are shown. */
    private static ViewGroup openIssueRows() throws Exception {
        // Each call builds a fresh screen, so a later call sees whatever the issue cache holds at
        // that moment.
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        GameInfoFeedbackActivity.start(gamePage, 101, "Knights Quest", "http://app.example/img/game101.png");
        GameInfoFeedbackActivity activity = Robolectric.buildActivity(GameInfoFeedbackActivity.class,
                shadowOf(gamePage).getNextStartedActivity()).setup().get();
        ViewGroup rows = activity.findViewById(R.id.radio_btn_area);
        long end = System.currentTimeMillis() + 15000;
        while (rows.getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle(100);
        }
        return rows;
    }

    @Test
    public void issueTypesAreShownFromTheCacheThenRefreshed() throws Exception {
        // The first open loads the five types from the server and writes all five into the cache.
        assertEquals(3, openIssueRows().getChildCount());
        assertEquals(5, IssueStore.loadIssues().size());

        // the server drops a type: the next screen shows the cached five at once, the cache is renewed
        Store.get().remove("feedback_issues", "issue_type", 5);
        // Still three rows, because the new screen first shows the five cached types; only the
        // background refresh sees the server's four.
        assertEquals(3, openIssueRows().getChildCount());
        long end = System.currentTimeMillis() + 15000;
        // The cache is rewritten after the rows are shown, so the test polls until it holds four
        // entries.
        while (IssueStore.loadIssues().size() != 4 && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals(4, IssueStore.loadIssues().size());
    }
}
