package com.evteria.knights.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings: reply notify goes off through knights.user.setusersetting; logout ends the account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class SettingJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // what the home screen does (ManagerHub) before anyone reaches the settings
        UserPermissionManager.getInstance().init();
    }

    @After
    public void tearDown() {
        PacketSender.getInstance().setLoggedOut(false);
    }

    @Test
    public void replyNotifyOffThenLogout() throws Exception {
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View replyNotify = settings.findViewById(R.id.reply_notify);
        assertTrue(replyNotify.getVisibility() == View.VISIBLE);
        replyNotify.findViewById(R.id.switch_btn).performClick();
        assertTrue(JobSupport.waitFor(() -> !Store.get().find("users", "uuid", 100001).optBoolean("replyNotify", true)));

        settings.findViewById(R.id.login_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
