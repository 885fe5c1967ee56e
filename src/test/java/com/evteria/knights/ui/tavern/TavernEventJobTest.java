package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.ui.activity.PublishExperienceActivity;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.tavern.activity.TavernPlayersActivity;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.knights.ui.tavern.activity.VideoUploadActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * One event, opened the way the game page opens it (knights://tavern_single_act?actId=): the page
 * loads knights.winehouse.getActivityInfo from the stand-in server and lists the event; a user
 * signs up (knights.winehouse.joinActivity), the upload waits for a passed exam, and a winner's
 * prize tap opens the claim screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TavernEventJobTest {

    @Before
    public void setUp() {
        // Reset runs after start in every test, so join rows or award times changed by an earlier
        // test do not leak into this one.
        StubServer.start();
        Store.get().reset();
    }

    /**
     * The event id travels as the actId query parameter of a VIEW intent, the same form the last
     * test fills with a non-numeric value; setup() takes the activity through create, start and
     * resume.
     */
    private static TavernSingleActivity open(int actId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=" + actId));
        return Robolectric.buildActivity(TavernSingleActivity.class, intent).setup().get();
    }

    /**
     * Passes both the view id and the label to Screens.find, so callers name the state they
     * expect: "Sign up" before joining, "Upload video" after.
     */
    private static View button(Activity activity, String text) {
        return Screens.find(activity.getWindow().getDecorView(), R.id.sign_up_btn, text);
    }

    @Test
    public void eventPageShowsTheEvent() throws Exception {
        // This test signs no one in, so the event name must come from the event info alone.
        Screens.awaitText(open(402), "Dragon Sprint");
    }

    @Test
    public void signUpThenTheUploadWaitsForThePassedExam() throws Exception {
        // Signs in as 100001, the uuid the join row is checked against below.
        Screens.signIn(100001);
        TavernSingleActivity activity = open(401);
        Screens.awaitText(activity, "Sign up");
        button(activity, "Sign up").performClick();
        Screens.awaitText(activity, "Upload video");
        // One join row for event 401, owned by the signed-in uuid, shows the tap sent exactly one
        // sign-up.
        assertEquals(1, Store.get().where("tavern_joins", "actId", 401).size());
        assertEquals(100001L, Store.get().where("tavern_joins", "actId", 401).get(0).optLong("uuid"));

        // the players list shows the new sign-up
        Activity players = Robolectric.buildActivity(TavernPlayersActivity.class,
                new Intent().putExtra("extra_act_id", 401L)).setup().get();
        // TavernPlayersActivity takes the event id as a long extra (401L), and Arthur is the name
        // expected for the new entrant.
        Screens.awaitText(players, "Arthur");

        // exam not passed: the exam alert opens instead of the upload form
        button(activity, "Upload video").performClick();
        // getNextStartedActivity consumes the recorded intent, so the later check sees only what
        // the second tap starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), next.getComponent().getClassName());

        // Gives user 100001 a score of 80, which must count as a passed exam; idling the main
        // looper lets any posted update run before the button is tapped again.
        MyUserInfoManager.getInstance().getUser().updateScore(100001, 80, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        button(activity, "Upload video").performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoUploadActivity.class.getName(), next.getComponent().getClassName());
        // The upload intent carries the event id as an int and the game id as a long; 103 is the
        // game expected for event 401.
        assertEquals(401, next.getIntExtra("actId", 0));
        assertEquals(103L, next.getLongExtra("gameId", 0));

        // the form refuses to submit without a video
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, next).setup().get();
        // Enabled by hand so the click reaches the form's own check even though no video or title
        // was given.
        upload.findViewById(R.id.submit_btn).setEnabled(true);
        upload.findViewById(R.id.submit_btn).performClick();
        assertEquals(upload.getString(R.string.publish_video_need_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWinnerTapsThePrizeAndGetsTheClaimScreen() throws Exception {
        // User 100003 must be a winner of event 402 for the prize area to appear; awardEndTime is
        // set 86,400,000 ms (one day) ahead so the claim period has not ended.
        Screens.signIn(100003);
        // the claim period is still open and the event has its video
        Store.get().find("activities", "actId", 402).put("awardEndTime", System.currentTimeMillis() + 86400000L)
                .put("videoInfo", new JSONObject().put("videoId", "vid402").put("url", "http://app.example/v402.mp4")
                        .put("cover", "http://app.example/img/game102.png"));
        TavernSingleActivity activity = open(402);
        Screens.awaitText(activity, "Lancelot");
        // Polls up to 100 looper idles for an award area that exists and is shown; a hidden view
        // is treated as not found, so the assert fails if it never shows.
        View award = null;
        for (int i = 0; i < 100 && award == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            award = activity.findViewById(R.id.get_award_area);
            award = award != null && award.isShown() ? award : null;
        }
        assertNotNull(award);
        award.performClick();
        // The claim screen gets actId as the string "402", not an int, and award_infos as text
        // that must name the prize.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishExperienceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("402", next.getStringExtra("actId"));
        assertTrue(next.getStringExtra("award_infos"), next.getStringExtra("award_infos").contains("Dragon Saddle"));
    }

    @Test
    public void aLinkWithANonNumericIdClosesThePage() {
        // "abc" cannot be read as a number, so the page is expected to finish itself during setup.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=abc"));
        assertTrue(Robolectric.buildActivity(TavernSingleActivity.class, intent).setup().get().isFinishing());
    }
}
