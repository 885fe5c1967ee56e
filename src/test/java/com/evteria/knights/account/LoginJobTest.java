package com.evteria.knights.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.stubserver.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ sign-in through the QQ stand-in: LoginTask sends knights.account.login through PacketSender
 * to the stand-in server, saves the account and posts the result as the ModelRef the login screen
 * subscribes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final List<ResultHolders.ModelRef> results = new ArrayList<>();

    @Subscribe
    public void onEvent(ResultHolders.ModelRef ref) {
        results.add(ref);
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
}
