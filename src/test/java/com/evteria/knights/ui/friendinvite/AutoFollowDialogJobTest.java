/*
 * Runs the invited-user flow end to end under Robolectric. It signs in uuid 100004, opens the home
 * screen, then fills in and submits the first profile with an invite code. It then checks that the
 * StubServer store recorded the inviter and that home started the auto-follow dialog link. Opened
 * from that link, the dialog must show both nicknames, and its OK button finishes it and starts
 * the task dialog with the synced new-user task. Shared state lives in the store, which is reset
 * before the test, and in per-uuid preferences.
 */
package com.evteria.knights.ui.friendinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteAutoFollowDialogActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteTaskDialogActivity;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.register.PersonalProfileActivity;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An invited user's inviter, named by the invite code of the first profile (knights.user.setuserinfo
 * records the invite), is offered once the new-user task is synced: the home screen opens
 * knights://friend_invite_auto_follow_dialog, whose OK leads to the task dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class AutoFollowDialogJobTest {

    @Before
    public void setUp() {
        // The store is reset after the server starts so every test begins from the seed rows, and
        // an invite recorded by another test cannot satisfy the lookup below.
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void theInviterIsOfferedInTheAutoFollowDialogThatLeadsToTheTask() throws Exception {
        Screens.signIn(100004);
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home");
        // Cleared so that the peek below can only succeed on an activity started after the profile
        // submit, not one started while home was opening.
        shadowOf(home).clearNextStartedActivities();
        // the first profile with Arthur's invite code (his uuid in base 36)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup() runs the create-start-resume sequence, so the views looked up next already
        // exist, and the permissions granted just above are held from the start.
        PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.nick_name_edit)).setText("Mordred");
        profile.findViewById(R.id.male_radio).performClick();
        ((EditText) profile.findViewById(R.id.recruit_edit)).setText("255T");
        profile.findViewById(R.id.complete_tv).performClick();
        // Polls because the submit and the task sync that follows finish off the main thread; home
        // starting any activity ends the wait.
        assertTrue(Screens.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        // optLong gives 0 for a missing field, so an unrecorded inviter fails here as 0 against
        // 100001 instead of throwing.
        assertEquals(100001, Store.get().find("invites", "uuid", 100004).optLong("inviterUuid"));
        // getNextStartedActivity pops the intent the peek above only looked at.
        String link = shadowOf(home).getNextStartedActivity().getDataString();
        assertEquals(FriendInviteAutoFollowDialogActivity.getDialogUrl(), link);
        // offered once only
        assertNull(PreferenceUtil.getString("sp_key_user_json_100004", null));

        // The link string itself is routed, so this checks that the deep link resolves to the
        // dialog and not just that the class exists.
        Activity dialog = Screens.open(link);
        assertTrue(dialog instanceof FriendInviteAutoFollowDialogActivity);
        assertTrue(Screens.shows(dialog, "Mordred") && Screens.shows(dialog, "Arthur"));
        // OK must both finish the dialog and hand the same task on to the task dialog.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(dialog.isFinishing());
        Intent task = shadowOf(dialog).getNextStartedActivity();
        assertEquals(FriendInviteTaskDialogActivity.class.getName(), task.getComponent().getClassName());
        // The task travels as a Parcelable under extra_data; its title comes from the seeded task
        // row.
        assertEquals("Welcome, new knight", ((NewUserTask) task.getParcelableExtra("extra_data")).getTitle());
    }
}
