/*
 * Drives the invite screens and the invited user's task through the StubServer store. The first
 * test walks the invite page, its user list and a chest claim. In that claim an EventBus post
 * stands in for the address list's answer, and the test then reads the claim row written by the
 * server. The other tests use the InvitedFriendTaskManager singleton. There, refresh fetches the
 * task, a per-uuid preference records the last sync, and requestLocalLoad reads NewUserTaskStore.
 * The task's end time decides whether the dialog stays open. The private await polls the main
 * looper because results arrive on background threads.
 */
package com.evteria.knights.ui.friendinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteDetailActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteTaskDialogActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteUserListActivity;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;
import com.evteria.knights.ui.friendinvite.data.RecruitInfo;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.ui.friendinvite.store.NewUserTaskStore;
import com.evteria.knights.ui.friendinvite.view.treasurebox.TreasureBoxActivity;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Friend invites: the invite page from the side bar (knights.recruit.getRecruitInfo), the invited
 * users (knights.recruit.getInvitedUserList), a chest claimed with an address
 * (knights.recruit.receiveTreasureBox), and an invited user's task: synced at most every 30
 * minutes (knights.recruit.getNewUserTaskInfo), shown in its dialog, dropped once expired.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendInviteJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    /**
     * Checks at most 750 times, 20 ms apart, so about 15 s plus looper time; idling the main
     * looper each round delivers results that background calls posted back, and the final assert
     * fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void invitePageListsTheInvitedAndAChestIsClaimedWithAnAddress() throws Exception {
        Screens.signIn(100001);
        // A bare Activity serves as launcher, so the intent openActivity starts can be read from
        // its shadow without a real home screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FriendInviteDetailActivity.openActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendInviteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the page receives whatever extras openActivity put
        // there.
        Activity page = Robolectric.buildActivity(FriendInviteDetailActivity.class, intent).setup().get();
        // The code text appears only once the recruit info has loaded.
        Screens.awaitText(page, "My invite code: 255T");
        page.findViewById(R.id.friend_code).performClick();
        assertEquals("255T", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        FriendInviteUserListActivity.openActivity(page);
        Intent users = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendInviteUserListActivity.class.getName(), users.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(FriendInviteUserListActivity.class, users).setup().get();
        String shown = Screens.awaitText(list, "Lancelot");
        assertTrue(shown, shown.contains("Guinevere"));

        // Runs pending main-thread results so the page's inviteData field is filled before
        // reflection reads it.
        shadowOf(Looper.getMainLooper()).idle();
        RecruitInfo data = ReflectionHelpers.getField(page, "inviteData");
        TreasureBoxActivity.start(page, data.getTreasureBoxes().get(0), data.getCount());
        Intent box = shadowOf(page).getNextStartedActivity();
        assertEquals(TreasureBoxActivity.class.getName(), box.getComponent().getClassName());
        Activity chest = Robolectric.buildActivity(TreasureBoxActivity.class, box).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no address chosen yet, the claim button sends the user to the address list,
        // carrying the treasure id as the actId string extra.
        chest.findViewById(R.id.get_btn).performClick();
        Intent address = shadowOf(chest).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), address.getComponent().getClassName());
        String treasureId = address.getStringExtra("actId");
        // Posting IdentifiedName(treasureId, 7) on the default EventBus acts as the address list's
        // answer, address 7, and the chest screen then sends the claim.
        EventBus.getDefault().post(new IdentifiedName(treasureId, 7));
        await(() -> !Store.get().where("box_claims", "uuid", 100001L).isEmpty());
        JSONObject claim = Store.get().where("box_claims", "uuid", 100001L).get(0);
        // The extra is a String and the row holds an int, so the int is turned into a string
        // before comparing.
        assertEquals(treasureId, "" + claim.optInt("treasureId"));
        assertEquals(7, claim.optInt("addressId"));
    }

    @Test
    public void anInvitedUsersTaskSyncsAtMostEveryHalfHourAndShowsInItsDialog() throws Exception {
        // An invite timed now makes 100004 an invited user whose task window starts at this
        // moment.
        Store.get().insert("invites", new JSONObject().put("inviterUuid", 100001).put("uuid", 100004)
                .put("time", System.currentTimeMillis()));
        Screens.signIn(100004);
        // Clearing the last-sync mark lets refresh reach the server even if an earlier run stored
        // one.
        PreferenceUtil.removePreference("sp_sync_interval_100004");
        final InvitedFriendTaskManager manager = InvitedFriendTaskManager.getInstance();
        manager.refresh();
        // With the invite made now, an end time beyond six days ahead shows the window is measured
        // from the invite. The expired-task test below starts seven days minus 1.5 s back and
        // expects an end within a minute.
        final long later = System.currentTimeMillis() + 6 * 86400000L;
        await(() -> manager.getTask() != null && manager.getTask().isEnabled() && manager.getTask().getEndTime() > later);
        assertEquals("Welcome, new knight", manager.getTask().getTitle());
        assertNotNull(NewUserTaskStore.loadTask(100004));
        // A successful sync stores a last-sync time above 0 under the per-uuid key that the
        // half-hour check reads.
        assertTrue(PreferenceUtil.getLong("sp_sync_interval_100004", 0) > 0);

        // within 30 minutes the server is not asked again
        Store.get().all("new_user_tasks").get(0).put("title", "Changed");
        // The server title has changed, yet a sync inside the interval must not fetch it. The
        // local load then rereads the stored task, so the old title proves no fetch happened; the
        // sleeps give any background work time to land.
        manager.requestSync();
        Thread.sleep(500);
        manager.requestLocalLoad();
        Thread.sleep(500);
        assertEquals("Welcome, new knight", manager.getTask().getTitle());

        // an invited user's download is reported
        FriendInvitePresenter.reportDownload(102);
        // reportDownload writes a game_downloads row for the signed-in uuid; waiting on the row
        // keeps the next assert off a race.
        await(() -> !Store.get().where("game_downloads", "uuid", 100004L).isEmpty());
        assertEquals(102, Store.get().where("game_downloads", "uuid", 100004L).get(0).optInt("gameId"));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // show packs the task into the intent captured on the next line.
        FriendInviteTaskDialogActivity.show(home, manager.getTask());
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(FriendInviteTaskDialogActivity.class, intent).setup().get();
        String shown = Screens.awaitText(dialog, "Download a game");
        assertTrue(shown, shown.contains("Welcome, new knight"));
        // The task is still inside its window, so the dialog stays open.
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void anExpiredTaskEndsTheNewUserPhase() throws Exception {
        // The test expects that syncing for seed user 100002 ends the new-user phase.
        Screens.signIn(100002);
        final InvitedFriendTaskManager manager = InvitedFriendTaskManager.getInstance();
        manager.refresh();
        // The default of true means the wait passes only once the flag has really been written
        // false and the task has been dropped.
        await(() -> !PreferenceUtil.getBoolean("sp_key_is_new_100002", true) && manager.getTask() == null);
        assertNull(manager.getTask());
        // The stored copy is removed as well, so a later local load cannot bring the task back.
        assertNull(NewUserTaskStore.loadTask(100002));
    }

    @Test
    public void theTaskDialogClosesForAnExpiredTask() throws Exception {
        Store.get().insert("invites", new JSONObject().put("inviterUuid", 100001).put("uuid", 100004)
                .put("time", System.currentTimeMillis() - 7 * 86400000L + 1500));
        Screens.signIn(100004);
        PreferenceUtil.removePreference("sp_sync_interval_100004");
        final InvitedFriendTaskManager manager = InvitedFriendTaskManager.getInstance();
        manager.refresh();
        final long soon = System.currentTimeMillis() + 60000;
        // Waits for the synced task whose end falls within the next minute, that is the nearly
        // expired one.
        await(() -> manager.getTask() != null && manager.getTask().isEnabled() && manager.getTask().getEndTime() < soon);
        NewUserTask task = manager.getTask();
        // Sleeping 2 s outlasts the roughly 1.5 s left, so the task is expired when the dialog is
        // built.
        Thread.sleep(2000);
        Intent intent = new Intent().putExtra("extra_data", task);
        Activity dialog = Robolectric.buildActivity(FriendInviteTaskDialogActivity.class, intent).setup().get();
        // The dialog checks the end time during setup and finishes itself at once.
        assertTrue(dialog.isFinishing());
    }
}
