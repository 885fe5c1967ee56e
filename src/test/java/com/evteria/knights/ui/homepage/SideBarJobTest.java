/*
 * Checks the home screen's side drawer. With user 100002 signed in, each entry's click starts its
 * own activity; with no account saved, the first three personal entries start LoginActivity. The
 * helper opens clears earlier starts, clicks one entry by id and returns what Screens.started
 * reports. assertOnScreen lays the window out at a fixed pixel size and checks that a row fits in
 * it.
 */
package com.evteria.knights.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The side drawer: each entry opens its screen; the personal ones send a logged-out user to login. */
@RunWith(RobolectricTestRunner.class)
public class SideBarJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    /**
     * Calls Screens.started until it yields null before the click, so a start left over from
     * opening home or from an earlier entry is not taken as this entry's result.
     */
    private static String opens(Activity home, int entry) {
        while (Screens.started(home) != null) {
            // what the start opened (the first-run login) is not the entry's
        }
        home.findViewById(entry).performClick();
        return Screens.started(home);
    }

    /** The drawer does not scroll: the entry's row lies within the 1080x1920 window. */
    private static void assertOnScreen(Activity home, int entry) {
        View window = home.getWindow().getDecorView();
        // Measure with EXACTLY specs and lay out at 0,0 to 1080,1920 so the row's position comes
        // from a full layout pass; w360dp-h640dp at xxhdpi, three pixels per dp, is exactly 1080
        // by 1920 pixels.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        View row = home.findViewById(entry);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The row must have been given a height, and its bottom, top plus height, may be at most
        // 1920; the failure message shows the bottom it got.
        assertTrue("row bottom " + (at[1] + row.getHeight()), row.getHeight() > 0 && at[1] + row.getHeight() <= 1920);
    }

    /**
     * NATIVE graphics measures the rows' text with real font rendering, so the row heights checked
     * in assertOnScreen follow from the text sizes.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the phone's screen and text sizes, as the start uses
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void entriesOpenTheirScreens() throws Exception {
        // A saved account lets the personal entries open their own screens instead of login.
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        assertEquals(PersonalCenterActivity.class.getName(), opens(home, R.id.my_home));
        assertEquals(MySubscribeListActivity.class.getName(), opens(home, R.id.my_subscribe));
        assertEquals(FavoriteActivity.class.getName(), opens(home, R.id.my_collect));
        assertEquals(PushMessageActivity.class.getName(), opens(home, R.id.my_msg));
        assertEquals(FriendInviteDetailActivity.class.getName(), opens(home, R.id.friend_invite));
        assertEquals(DownloadListActivity.class.getName(), opens(home, R.id.download_list));
        // The two lowest entries are checked for fit before they are clicked.
        assertOnScreen(home, R.id.setting);
        assertEquals(SettingActivity.class.getName(), opens(home, R.id.setting));
        assertOnScreen(home, R.id.about);
        assertEquals(AboutActivity.class.getName(), opens(home, R.id.about));
    }

    @Test
    public void personalEntriesNeedLogin() throws Exception {
        // No account is saved in this test, so each personal entry is expected to start
        // LoginActivity.
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.my_home));
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.my_subscribe));
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.my_collect));
    }
}
