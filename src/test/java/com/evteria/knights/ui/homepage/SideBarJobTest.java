package com.evteria.knights.ui.homepage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.basecamp.AboutActivity;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.favorite.activity.FavoriteActivity;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteDetailActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.setting.SettingActivity;
import com.evteria.knights.ui.subscribe.MySubscribeListActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side drawer: each entry opens its screen; the personal ones send a logged-out user to login. */
@RunWith(RobolectricTestRunner.class)
public class SideBarJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    private static String opens(Activity home, int entry) {
        while (Screens.started(home) != null) {
            // what the start opened (the first-run login) is not the entry's
        }
        home.findViewById(entry).performClick();
        return Screens.started(home);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        assertEquals(PersonalCenterActivity.class.getName(), opens(home, R.id.my_home));
        assertEquals(MySubscribeListActivity.class.getName(), opens(home, R.id.my_subscribe));
        assertEquals(FavoriteActivity.class.getName(), opens(home, R.id.my_collect));
        assertEquals(PushMessageActivity.class.getName(), opens(home, R.id.my_msg));
        assertEquals(FriendInviteDetailActivity.class.getName(), opens(home, R.id.friend_invite));
        assertEquals(DownloadListActivity.class.getName(), opens(home, R.id.download_list));
        assertEquals(SettingActivity.class.getName(), opens(home, R.id.setting));
        assertEquals(AboutActivity.class.getName(), opens(home, R.id.about));
    }

    @Test
    public void personalEntriesNeedLogin() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.my_home));
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.my_subscribe));
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.my_collect));
    }
}
