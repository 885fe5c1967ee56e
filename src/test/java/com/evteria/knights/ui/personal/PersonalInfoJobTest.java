/*
 * Tests the "Mine" screen, PersonalInfoActivity, with user 100001 signed in and the cached profile
 * filled from StubServer. Most entries are checked by the opens helper, which clicks a view and
 * returns the class name of the activity the click started, or null. Where the next screen's
 * content matters, its recorded intent is built into a real activity. The push test registers a
 * packet handler and opens the channel before building the screen, then pushes a relation message
 * and watches the messages entry's count appear and clear.
 */
package com.evteria.knights.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.push.PushPacketHandler;
import com.evteria.knights.ui.basecamp.AboutActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.ui.setting.SettingActivity;
import com.evteria.knights.ui.subscribe.MySubscribeListActivity;
import com.evteria.knights.util.DeviceInfo2;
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
 * The "Mine" menu: knights.user.getuserinfo fills the head, each entry opens its screen, the head
 * the signed-in user's page; the about screen; a pushed message shows as a count on the messages
 * entry, which opens its tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PersonalInfoJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(100001), false);
    }

    private static String opens(Activity a, int id) {
        // The click only records the started intent; getNextStartedActivity then takes it from the
        // queue.
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Null when the click started nothing, so the caller's assertEquals fails with a clear
        // mismatch rather than an exception.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mineMenuShowsTheUserAndOpensItsEntries() throws Exception {
        final PersonalInfoActivity mine = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The screen must stay open after setup with the account signed in.
        assertFalse(mine.isFinishing());
        final TextView nick = mine.findViewById(R.id.nick_name);
        JobSupport.waitFor(() -> "Arthur".contentEquals(nick.getText()));
        assertEquals("Arthur", nick.getText().toString());

        assertEquals(SettingActivity.class.getName(), opens(mine, R.id.setting));
        assertEquals(MySubscribeListActivity.class.getName(), opens(mine, R.id.my_subscribe));
        assertEquals(MyCommentsListActivity.class.getName(), opens(mine, R.id.my_comment));
        assertEquals(AboutActivity.class.getName(), opens(mine, R.id.about));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen must show the version name from DeviceInfo2.
        assertEquals(DeviceInfo2.knightsVersionName,
                ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void myHomeIsTheSignedInUsersPage() throws Exception {
        PersonalInfoActivity mine = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The head's click intent is built into a real page, which must load the signed-in user's
        // own nickname.
        mine.findViewById(R.id.info_area).performClick();
        Intent home = shadowOf(mine).getNextStartedActivity();
        final PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, home).setup().get();
        assertFalse(page.isFinishing());
        final TextView nick = page.findViewById(R.id.nick_name);
        assertTrue(JobSupport.waitFor(() -> "Arthur".contentEquals(nick.getText())));
    }

    @Test
    public void pushedFollowCountsOnTheMessagesEntry() throws Exception {
        // what the home screen does once the channel is logged in
        PacketSender.getInstance().addPacketHandler(new PushPacketHandler());
        // The handler is added before the channel opens, so the later push reaches it.
        PacketSender.getInstance().initChannel();
        final PersonalInfoActivity mine = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        final View entry = mine.findViewById(R.id.my_msg);
        // Precondition: no "1" among the entry's visible texts, so a later match can only come
        // from the push.
        assertFalse(JobSupport.texts(entry).contains("1"));

        // A relation message from 100002 pushed over the relationmsg command.
        StubServer.push("knights.msg.relationmsg", PushKnightsMsgProto.PushKnightsMsg.newBuilder().setMsgId("m1")
                .setMsgType(101).setTs(System.currentTimeMillis()).setFromUuid(100002).setNickname("Guinevere").build());
        assertTrue(JobSupport.waitFor(() -> JobSupport.texts(entry).contains("1")));

        // the entry opens the first tab with something unread: followers (page 4)
        entry.performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The opened tab is chosen by the page query parameter of the intent's data URI.
        assertEquals("4", next.getData().getQueryParameter("page"));
        // The intent is checked by resolving it through the manifest's intent filters.
        assertEquals(PushMessageActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        // Opening the tab must clear the count from the entry.
        assertTrue(JobSupport.waitFor(() -> !JobSupport.texts(entry).contains("1")));
    }
}
