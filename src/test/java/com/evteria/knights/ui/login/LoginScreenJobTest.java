/*
 * Covers three ways through LoginActivity, each starting signed out against the stub server. In
 * the first, qq_login signs in a new user, who is sent to PersonalProfileActivity; that screen
 * refuses a blank nickname, then saves the nickname and sex to the server's users row. The second
 * watches the loading view while a sign-in runs. In the third, mi_login signs in an existing
 * account and finishes without opening the profile screen.
 */
package com.evteria.knights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.register.PersonalProfileActivity;
import com.evteria.stubserver.Store;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Login screen: the QQ button signs a new user in, the first-profile screen refuses an empty
 * nickname; the Mi button signs a returning user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class LoginScreenJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        // Clearing the account makes each test start signed out, so getUuid afterwards reports the
        // user this sign-in saved.
        AccountManager2.getInstance().clearAccount();
    }

    @Test
    public void newUserSignsInAndNamesThemself() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login).performClick();
        // waitFor keeps polling until the login screen has started its next activity.
        Intent next = JobSupport.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull(next);
        assertEquals(PersonalProfileActivity.class.getName(), next.getComponent().getClassName());
        // The qq_login path hands the profile screen login_type 2.
        assertEquals(2, next.getIntExtra("login_type", 0));
        assertTrue(login.isFinishing());
        // The uuid this sign-in saved, used below to find the server's user row.
        long uuid = AccountManager2.getInstance().getUuid();

        // Both permissions are granted before the profile screen is built and set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        final PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class, next).setup().get();
        EditText nick = profile.findViewById(R.id.nick_name_edit);
        TextView tips = profile.findViewById(R.id.nick_name_tips);
        profile.findViewById(R.id.male_radio).performClick();
        // A nickname of only spaces counts as empty: the tips line shows nick_name_empty.
        nick.setText("   ");
        profile.findViewById(R.id.complete_tv).performClick();
        assertEquals(profile.getString(R.string.nick_name_empty), tips.getText().toString());

        nick.setText("Rook7");
        profile.findViewById(R.id.complete_tv).performClick();
        // Waits until the server's users row for this uuid carries the new nickname, and returns
        // that row.
        JSONObject user = JobSupport.waitFor(() -> {
            JSONObject u = Store.get().find("users", "uuid", uuid);
            return u != null && "Rook7".equals(u.optString("nickname")) ? u : null;
        });
        assertNotNull(user);
        // the sex chosen in the group is stored
        assertEquals(1, user.optInt("sex"));
        assertTrue(JobSupport.waitFor(profile::isFinishing));
    }

    @Test
    public void spinnerOnlyWhileSigningIn() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = screen.get();
        final View loading = login.findViewById(R.id.loading);
        // isShown needs the view and its parents visible: the spinner is hidden before any click
        // and visible right after it, without waiting.
        assertFalse(loading.isShown());
        login.findViewById(R.id.qq_login).performClick();
        assertTrue(loading.isShown());
        // Both must hold at once: the screen finishing and the spinner gone.
        assertTrue(JobSupport.waitFor(() -> login.isFinishing() && !loading.isShown()));
        // its QQ helper let go, as when the screen closes
        screen.pause().stop().destroy();
    }

    @Test
    public void returningUserSignsInWithMi() throws Exception {
        // the device's Mi account is Arthur's
        Store.get().insert("accounts", new JSONObject().put("accountType", 4)
                .put("openId", XiaomiOAuthorize.TEST_ACCESS_TOKEN).put("uuid", 100001));
        // The accounts row links the library's test token, as openId with accountType 4, to uuid
        // 100001, which is what the mi_login click signs in as.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mi_login).performClick();
        assertTrue(JobSupport.waitFor(login::isFinishing));
        // a user with a profile: no first-profile screen
        assertNull(shadowOf(login).getNextStartedActivity());
        // The signed-in uuid is the one the accounts row named.
        assertEquals(100001, AccountManager2.getInstance().getUuid());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }
}
