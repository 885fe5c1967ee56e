package com.evteria.knights.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.register.PersonalProfileActivity;
import com.evteria.knights.wxapi.WXEntryActivity;
import com.evteria.stubserver.Store;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * QQ, WeChat and Weibo sign-in through their stand-ins: LoginTask sends knights.account.login
 * through PacketSender to the stand-in server, saves the account, fetches a known user's profile
 * and posts the result as the ModelRef the login screen subscribes to; Mi sign-in through
 * LoginHelper: the device's Mi account (SSO, knights.account.missologin), or Xiaomi OAuth on
 * another maker's phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class LoginJobTest {
    private final List<ResultHolders.ModelRef> results = new ArrayList<>();
    private final List<ResultHolders.Placeholder> endedAttempts = new ArrayList<>();
    private ActivityController<LoginActivity> loginScreen;

    @Subscribe
    public void onEvent(ResultHolders.ModelRef ref) {
        results.add(ref);
    }

    @Subscribe
    public void onEvent(ResultHolders.Placeholder ended) {
        endedAttempts.add(ended);
    }

    @Before
    public void setUp() {
        // KnightsApp's CrashHandler would end the JVM on a background task's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        Store.get().reset();
        AccountManager2.getInstance().clearAccount();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // its presenter leaves the event bus only when the screen is destroyed
        if (loginScreen != null) {
            loginScreen.pause().stop().destroy();
        }
    }

    private LoginActivity openLoginScreen() {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        return loginScreen.get();
    }

    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void qqLoginSavesAccountAndPostsResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(QqAccountManager.getInstance().login(activity));
        waitForResult();

        assertEquals(1, results.size());
        assertNotNull(results.get(0).model);
        assertEquals(0, results.get(0).model.getRetCode());
        // a first sign-in makes a user without a nickname: the app goes on to the profile screen
        assertFalse(results.get(0).model.hasProfile());
        assertTrue(AccountManager2.getInstance().isLoggedIn());

        // the account is stored: a fresh read finds the same user
        long uuid = AccountManager2.getInstance().getUuid();
        AccountManager2.getInstance().init();
        assertEquals(uuid, AccountManager2.getInstance().getUuid());
    }

    /** The sign-in succeeded and a new user goes on to the profile screen with the login type. */
    private void assertSignedInAndOnToTheProfile(LoginActivity login, int loginType) {
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).model.getRetCode());
        assertTrue(AccountManager2.getInstance().isLoggedIn());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PersonalProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(loginType, next.getIntExtra("login_type", 0));
    }

    @Test
    public void weixinSignInOfANewUserGoesOnToTheProfileScreen() throws Exception {
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.wx_login).performClick();
        // WeChat answers through its entry screen with the auth code
        Intent entry = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, entry).create();
        waitForResult();

        assertSignedInAndOnToTheProfile(login, 1);
        assertTrue(login.isFinishing());
    }

    @Test
    public void weiboSignInOfAKnownUserFetchesTheProfileAndClosesTheLoginScreen() throws Exception {
        // the device's Weibo account belongs to user 100001
        Store.get().insert("accounts", new JSONObject().put("accountType", 3)
                .put("openId", SsoHandler.TEST_UID).put("uuid", 100001L));
        LoginActivity login = openLoginScreen();
        // the Weibo helper sets itself up on the background handler first
        final CountDownLatch ready = new CountDownLatch(1);
        BackgroundHandler.getInstance().post(ready::countDown);
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        login.findViewById(R.id.wb_login).performClick();
        waitForResult();

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).model.getRetCode());
        assertTrue(results.get(0).model.hasProfile());
        assertEquals(100001L, AccountManager2.getInstance().getUuid());
        assertEquals("Arthur", MyUserInfoManager.getInstance().getUser().getNickname());
        assertEquals(100001L, DaoManager.getInstance().getOwnUserInfoDao().loadAll().get(0).getUuid());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void miSignInOnAnotherMakersPhoneGoesThroughOAuth() throws Exception {
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.mi_login).performClick();
        waitForResult();

        assertSignedInAndOnToTheProfile(login, 4);
    }

    @Test
    public void miSsoLoginWithTheDeviceAccount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("12345", "com.xiaomi"));

        assertTrue(new LoginHelper().loginWithSavedToken(activity));
        waitForResult();

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).model.getRetCode());
        assertTrue(AccountManager2.getInstance().getUuid() > 0);

        // signing out clears the stored account
        AccountManager2.getInstance().clearAccount();
        AccountManager2.getInstance().init();
        assertFalse(AccountManager2.getInstance().isLoggedIn());
    }

    @Test
    public void weiboAuthorizationWithoutATokenEndsTheAttempt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Weibo answers, but with no access token: the session is not valid
        Bundle answer = new Bundle();
        answer.putString("uid", SsoHandler.TEST_UID);
        new WeiboShareHelper(activity).createAuthListener().onComplete(answer);
        shadowOf(Looper.getMainLooper()).idle();

        // the login screen is told the attempt is over, and nobody is signed in
        assertEquals(1, endedAttempts.size());
        assertTrue(results.isEmpty());
        assertFalse(AccountManager2.getInstance().isLoggedIn());
    }
}
