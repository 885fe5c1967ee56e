/*
 * Drives the profile screens end to end under Robolectric against StubServer, whose Store is reset
 * before each test with user 100001 signed in. Each test builds activities, clicks their views,
 * then polls with JobSupport.waitFor until the screen or the Store shows the expected state, since
 * loads and saves finish asynchronously on the main looper. Follow state is checked both on screen
 * and as rows of the "relations" table through the follow helper. Activities started by a click
 * are read back from the shadow activity, then asserted on or built into the next screen by hand.
 */
package com.evteria.knights.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.achievement.activity.HolyCupListActivity;
import com.evteria.knights.ui.honor.HonorListActivity;
import com.evteria.knights.ui.personal.model.FollowResult;
import com.evteria.knights.ui.personal.request.RelationFollowTask;
import com.evteria.knights.ui.personal.widget.RelationListItem;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Profile page by knights://personal_center?uuid=: follow and unfollow show in the fans list, a
 * followed user's page offers the unfollow; its tabs (played games, comments, videos), following
 * list whose rows open their pages, honours and cups; my comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PersonalCenterJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        // Restores the seed data, so a follow or unfollow made by one test never leaks into the
        // next.
        Store.get().reset();
        // The signed-in uuid decides whose follow the follow button writes; tests that need
        // another viewer save a different account after this.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /**
     * Scans the relations rows whose uuid column equals uuid and returns the first whose
     * targetUuid is target, or null when there is none; for example follow(100001, 100003) is null
     * before the first click and a row after it.
     */
    private static JSONObject follow(long uuid, long target) {
        for (JSONObject r : Store.get().where("relations", "uuid", uuid)) {
            // optLong gives 0 for a missing targetUuid, so a row without that field never matches
            // a real uuid.
            if (r.optLong("targetUuid") == target) {
                return r;
            }
        }
        return null;
    }

    /**
     * Builds the relation list for uuid with relation type 1 and waits until nickname appears
     * among its visible texts.
     */
    private static boolean fansListShows(long uuid, String nickname) throws Exception {
        Intent fans = new Intent().putExtra("uuid", uuid).putExtra("intent_relation_type", 1);
        final RelationListActivity list = Robolectric.buildActivity(RelationListActivity.class, fans).setup().get();
        final View root = list.findViewById(R.id.recycler_view);
        // A miss maps to null rather than false so waitFor keeps polling; after its 15 s it
        // returns null and this method yields false.
        return JobSupport.waitFor(() -> JobSupport.texts(root).contains(nickname) ? Boolean.TRUE : null) != null;
    }

    @Test
    public void followAndUnfollowFromTheProfilePage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://personal_center?uuid=100003"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PersonalCenterActivity.class.getName(), ri.activityInfo.name);
        final PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, link).setup().get();
        final TextView nick = page.findViewById(R.id.nick_name);
        // waitFor only stops early here and does not fail; the assertEquals below fails the test
        // if the name never loads.
        JobSupport.waitFor(() -> "Lancelot".contentEquals(nick.getText()));
        assertEquals("Lancelot", nick.getText().toString());
        // Precondition: no follow from 100001 to 100003 in the seed, otherwise the first click
        // would be an unfollow.
        assertNull(follow(100001, 100003));

        page.findViewById(R.id.follow_btn).performClick();
        // Waits on the server-side row, not the button, so it proves the request reached the
        // Store.
        assertNotNull(JobSupport.waitFor(() -> follow(100001, 100003)));
        // Lancelot follows Arthur already: now both ways
        JobSupport.waitFor(() -> page.findViewById(R.id.both_follow_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.both_follow_bg).getVisibility());
        // After the follow, 100003's type-1 list must show the signed-in user's nickname.
        assertTrue(fansListShows(100003, "Arthur"));

        // On a user already followed, the click opens a confirmation dialog; only its ok button
        // sends the unfollow.
        page.findViewById(R.id.follow_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        // waitFor returns the last Boolean it saw, so on timeout it returns false and assertTrue
        // fails.
        assertTrue(JobSupport.waitFor(() -> follow(100001, 100003) == null));
        final TextView status = page.findViewById(R.id.follow_status);
        // The status label falling back to the plain follow string shows the page took the
        // unfollow too.
        JobSupport.waitFor(() -> page.getString(R.string.follow).contentEquals(status.getText()));
        assertEquals(page.getString(R.string.follow), status.getText().toString());
    }

    /**
     * Same polling as fansListShows, for any list view already on screen.
     */
    private static boolean listShows(View list, String text) throws Exception {
        return JobSupport.waitFor(() -> JobSupport.texts(list).contains(text) ? Boolean.TRUE : null) != null;
    }

    @Test
    public void profileTabsAndFollowingList() throws Exception {
        // One RecyclerView serves all three tabs; each tab click changes its rows in place, so the
        // same view is checked after every switch.
        final PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class, "knights://personal_center?uuid=100003");
        final View list = page.findViewById(R.id.recycler_view);
        assertTrue(listShows(list, "Knights Quest"));
        // The loaded game tab's row count, kept so that returning to the tab can prove its rows
        // were not added a second time.
        int gameRows = ((RecyclerView) list).getAdapter().getItemCount();
        page.findViewById(R.id.comment).performClick();
        assertTrue(listShows(list, "Great speed, but the third canyon is too hard."));
        // only Lancelot's own
        assertFalse(JobSupport.texts(list).contains("The story is short but the duels are fun."));
        page.findViewById(R.id.video).performClick();
        assertTrue(listShows(list, "Tower floor 20 solved"));
        // back to a loaded tab: its rows once
        page.findViewById(R.id.game).performClick();
        assertTrue(listShows(list, "Knights Quest"));
        // If revisiting a loaded tab re-added its rows, the count would exceed gameRows.
        assertEquals(gameRows, ((RecyclerView) list).getAdapter().getItemCount());

        // The follow area is clicked only after the nickname shows, so the page's user data has
        // loaded first.
        JobSupport.waitFor(() -> "Lancelot".contentEquals(((TextView) page.findViewById(R.id.nick_name)).getText()));
        page.findViewById(R.id.follow_area).performClick();
        // Robolectric records the started intent without launching it, so the relation list is
        // built from that intent here.
        Intent following = shadowOf(page).getNextStartedActivity();
        RelationListActivity relations = Robolectric.buildActivity(RelationListActivity.class, following).setup().get();
        View rows = relations.findViewById(R.id.recycler_view);
        assertTrue(listShows(rows, "Arthur"));
        // a row's texts each have room and none is drawn over another
        Screens.assertTextsApart(Screens.find(rows, RelationListItem.class).get(0));
        // a row opens that user's page
        Screens.find(rows, RelationListItem.class).get(0).performClick();
        // The first row, which shows the signed-in user, must open a page for uuid 100001.
        Intent arthur = shadowOf(relations).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), arthur.getComponent().getClassName());
        // getLongExtra defaults to 0, so a missing uuid extra fails this check.
        assertEquals(100001, arthur.getLongExtra("uuid", 0));
    }

    @Test
    public void aRecreatedPageFillsItsTabsAgain() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://personal_center?uuid=100003"));
        // The controller is kept because recreate replaces the activity inside it; page.get() then
        // returns the new instance.
        ActivityController<PersonalCenterActivity> page = Robolectric.buildActivity(PersonalCenterActivity.class, link).setup();
        assertTrue(listShows(page.get().findViewById(R.id.recycler_view), "Knights Quest"));
        // e.g. a rotation: the loaders are kept, the new screen's lists must get their rows
        page.recreate();
        // The list is looked up again on the new instance; the view found before belongs to the
        // destroyed one.
        assertTrue(listShows(page.get().findViewById(R.id.recycler_view), "Knights Quest"));
    }

    @Test
    public void aSignedOutFollowFailsOnceOnTheMainThread() throws Exception {
        // Signed out, the follow task must report through onCode rather than onResult.
        AccountManager2.getInstance().clearAccount();
        // one entry per onCode call: whether it ran on the main thread
        final List<Boolean> calls = new CopyOnWriteArrayList<>();
        new RelationFollowTask(1, 100003, new ResultListener<FollowResult>() {
            @Override
            public void onResult(FollowResult result) {
            }

            @Override
            public void onCode(int code) {
                // True only when the callback runs on the main thread's looper.
                calls.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }, null).execute();
        // Running the main looper for a second delivers a callback posted there and leaves time
        // for a second delivery to show up.
        JobSupport.settle(1000);
        // "[true]" means exactly one onCode call, on the main thread; "[]", "[false]" or "[true,
        // true]" all fail.
        assertEquals("[true]", calls.toString());
    }

    @Test
    public void aFollowedUsersPageOffersTheUnfollow() throws Exception {
        // Lancelot follows Arthur in the seed
        AccountManager2.getInstance().saveAccount(new UserAccount("100003"));
        // Signed in as 100003 and viewing 100001's page, so the status must come from the seeded
        // follow.
        final PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class, "knights://personal_center?uuid=100001");
        final TextView status = page.findViewById(R.id.follow_status);
        // Waiting for has_follow before clicking makes the click an unfollow that opens the
        // confirmation dialog.
        assertTrue(JobSupport.waitFor(() -> page.getString(R.string.has_follow).contentEquals(status.getText())));
        page.findViewById(R.id.follow_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The relation checked is the reverse of the first test's: uuid 100003 with target 100001.
        assertTrue(JobSupport.waitFor(() -> follow(100003, 100001) == null));
    }

    @Test
    public void honoursAndCupsOpenTheirListsForThePagesUser() throws Exception {
        final PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class, "knights://personal_center?uuid=100003");
        // Lancelot has one honour and cups in one game
        final ViewGroup honors = page.findViewById(R.id.honor_content_area);
        // The honour area's single child is the signal that the page's honours have loaded.
        assertTrue(JobSupport.waitFor(() -> honors.getChildCount() == 1));
        page.findViewById(R.id.personal_honor_view).performClick();
        Intent honorList = shadowOf(page).getNextStartedActivity();
        assertEquals(HonorListActivity.class.getName(), honorList.getComponent().getClassName());
        // 100003 is the page's user; receiving the signed-in 100001 here would mean the wrong id
        // was passed.
        assertEquals(100003, honorList.getLongExtra("uuid", 0));

        final TextView cups = page.findViewById(R.id.holycup_title);
        // The cups title taking the holycup string is the signal that cups have loaded before the
        // click.
        assertTrue(JobSupport.waitFor(() -> page.getString(R.string.holycup).contentEquals(cups.getText())));
        page.findViewById(R.id.personal_cup_view).performClick();
        Intent cupList = shadowOf(page).getNextStartedActivity();
        assertEquals(HolyCupListActivity.class.getName(), cupList.getComponent().getClassName());
        assertEquals(100003, cupList.getLongExtra("uuid", 0));
    }

    @Test
    public void myCommentsListsTheOwnComments() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        // Built without extras, so the list can only come from the signed-in account 100002.
        MyCommentsListActivity mine = Robolectric.buildActivity(MyCommentsListActivity.class).setup().get();
        View list = mine.findViewById(R.id.recycler_view);
        assertTrue(listShows(list, "Clever levels and a calm soundtrack. Worth every minute."));
        // Checked only after the own comment showed, so the list has loaded when the other user's
        // comment is found absent.
        assertFalse(JobSupport.texts(list).contains("Great speed, but the third canyon is too hard."));
    }
}
