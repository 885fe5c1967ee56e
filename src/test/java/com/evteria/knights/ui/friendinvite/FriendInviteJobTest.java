package com.evteria.knights.ui.friendinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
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
import java.util.function.Predicate;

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

    private static void login(long uuid) {
        AccountManager2.getInstance().saveAccount(new UserAccount("" + uuid));
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(uuid), false);
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View find(View v, int id, Predicate<View> ok) {
        if (v.getId() == id && v.isShown() && ok.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, ok);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String awaitText(Activity activity, String text) throws InterruptedException {
        StringBuilder shown = new StringBuilder();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && shown.indexOf(text) < 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 5000);
            }
            shown.setLength(0);
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf(text) >= 0);
        return shown.toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void invitePageListsTheInvitedAndAChestIsClaimedWithAnAddress() throws Exception {
        login(100001);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FriendInviteDetailActivity.getStatusBarHeight(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendInviteDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FriendInviteDetailActivity.class, intent).setup().get();
        awaitText(page, "My invite code");

        FriendInviteUserListActivity.openActivity(page);
        Intent users = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendInviteUserListActivity.class.getName(), users.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(FriendInviteUserListActivity.class, users).setup().get();
        String shown = awaitText(list, "Lancelot");
        assertTrue(shown, shown.contains("Guinevere"));

        shadowOf(Looper.getMainLooper()).idle();
        RecruitInfo data = ReflectionHelpers.getField(page, "inviteData");
        TreasureBoxActivity.start(page, data.getTreasureBoxes().get(0), data.getCount());
        Intent box = shadowOf(page).getNextStartedActivity();
        assertEquals(TreasureBoxActivity.class.getName(), box.getComponent().getClassName());
        Activity chest = Robolectric.buildActivity(TreasureBoxActivity.class, box).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        chest.findViewById(R.id.get_btn).performClick();
        Intent address = shadowOf(chest).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), address.getComponent().getClassName());
        String treasureId = address.getStringExtra("actId");
        EventBus.getDefault().post(new IdentifiedName(treasureId, 7));
        await(() -> !Store.get().where("box_claims", "uuid", 100001L).isEmpty());
        JSONObject claim = Store.get().where("box_claims", "uuid", 100001L).get(0);
        assertEquals(treasureId, "" + claim.optInt("treasureId"));
        assertEquals(7, claim.optInt("addressId"));
    }

    @Test
    public void anInvitedUsersTaskSyncsAtMostEveryHalfHourAndShowsInItsDialog() throws Exception {
        Store.get().insert("invites", new JSONObject().put("inviterUuid", 100001).put("uuid", 100004)
                .put("time", System.currentTimeMillis()));
        login(100004);
        PreferenceUtil.removePreference("sp_sync_interval_100004");
        final InvitedFriendTaskManager manager = InvitedFriendTaskManager.getInstance();
        manager.refresh();
        final long later = System.currentTimeMillis() + 6 * 86400000L;
        await(() -> manager.getTask() != null && manager.getTask().isEnabled() && manager.getTask().getEndTime() > later);
        assertEquals("Welcome, new knight", manager.getTask().getTitle());
        assertNotNull(NewUserTaskStore.loadTask(100004));
        assertTrue(PreferenceUtil.getLong2("sp_sync_interval_100004", 0) > 0);

        // within 30 minutes the server is not asked again
        Store.get().all("new_user_tasks").get(0).put("title", "Changed");
        manager.requestSync();
        Thread.sleep(500);
        manager.requestLocalLoad();
        Thread.sleep(500);
        assertEquals("Welcome, new knight", manager.getTask().getTitle());

        // an invited user's download is reported
        FriendInvitePresenter.reportDownload(102);
        await(() -> !Store.get().where("game_downloads", "uuid", 100004L).isEmpty());
        assertEquals(102, Store.get().where("game_downloads", "uuid", 100004L).get(0).optInt("gameId"));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FriendInviteTaskDialogActivity.show(home, manager.getTask());
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(FriendInviteTaskDialogActivity.class, intent).setup().get();
        String shown = awaitText(dialog, "Download a game");
        assertTrue(shown, shown.contains("Welcome, new knight"));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void anExpiredTaskEndsTheNewUserPhase() throws Exception {
        login(100002);
        final InvitedFriendTaskManager manager = InvitedFriendTaskManager.getInstance();
        manager.refresh();
        await(() -> !PreferenceUtil.getBoolean2("sp_key_is_new_100002", true) && manager.getTask() == null);
        assertNull(manager.getTask());
        assertNull(NewUserTaskStore.loadTask(100002));
    }

    @Test
    public void theTaskDialogClosesForAnExpiredTask() throws Exception {
        Store.get().insert("invites", new JSONObject().put("inviterUuid", 100001).put("uuid", 100004)
                .put("time", System.currentTimeMillis() - 7 * 86400000L + 1500));
        login(100004);
        PreferenceUtil.removePreference("sp_sync_interval_100004");
        final InvitedFriendTaskManager manager = InvitedFriendTaskManager.getInstance();
        manager.refresh();
        final long soon = System.currentTimeMillis() + 60000;
        await(() -> manager.getTask() != null && manager.getTask().isEnabled() && manager.getTask().getEndTime() < soon);
        NewUserTask task = manager.getTask();
        Thread.sleep(2000);
        Intent intent = new Intent().putExtra("extra_data", task);
        Activity dialog = Robolectric.buildActivity(FriendInviteTaskDialogActivity.class, intent).setup().get();
        assertTrue(dialog.isFinishing());
    }
}
