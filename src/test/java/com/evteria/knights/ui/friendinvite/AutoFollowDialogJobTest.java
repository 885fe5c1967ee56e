package com.evteria.knights.ui.friendinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteAutoFollowDialogActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteTaskDialogActivity;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An invited user's inviter, named at sign-up, is offered once the new-user task is synced: the
 * home screen opens knights://friend_invite_auto_follow_dialog, whose OK leads to the task dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoFollowDialogJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void theInviterIsOfferedInTheAutoFollowDialogThatLeadsToTheTask() throws Exception {
        Store.get().insert("invites", new JSONObject().put("inviterUuid", 100001).put("uuid", 100004)
                .put("time", System.currentTimeMillis()));
        Screens.signIn(100004);
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home");
        shadowOf(home).clearNextStartedActivities();
        // the sign-up answer names the inviter
        InvitedFriendTaskManager.getInstance().saveFollowUser(100004, UserInfoRemote.fetchUserInfo(100001));
        assertTrue(Screens.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        String link = shadowOf(home).getNextStartedActivity().getDataString();
        assertEquals(FriendInviteAutoFollowDialogActivity.getDialogUrl(), link);
        // offered once only
        assertNull(PreferenceUtil.getString2("sp_key_user_json_100004", null));

        Activity dialog = Screens.open(link);
        assertTrue(dialog instanceof FriendInviteAutoFollowDialogActivity);
        assertTrue(Screens.shows(dialog, "Mordred") && Screens.shows(dialog, "Arthur"));
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(dialog.isFinishing());
        Intent task = shadowOf(dialog).getNextStartedActivity();
        assertEquals(FriendInviteTaskDialogActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("Welcome, new knight", ((NewUserTask) task.getParcelableExtra("extra_data")).getTitle());
    }
}
