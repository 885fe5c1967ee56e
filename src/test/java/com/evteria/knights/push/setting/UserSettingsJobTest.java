package com.evteria.knights.push.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.entity.Flags;
import com.evteria.knights.model.UserSettingInfo;
import com.evteria.knights.util.AppSettings;
import com.evteria.stubserver.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply-notify switch: ReplyNotifyPresenter sends knights.user.setusersetting, the stored
 * setting changes, and UserInfoRemote reads it back with knights.user.getusersetting.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsJobTest {
    private final List<Flags> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Flags flags) {
        events.add(flags);
    }

    @Before
    public void setUp() {
        // KnightsApp's CrashHandler would end the JVM on a background task's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AccountManager2.getInstance().clearAccount();
    }

    private void waitForEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void replyNotifyIsSentAndReadBack() throws Exception {
        assertTrue(UserInfoRemote.fetchUserSetting(100001).isReplyNotify());
        events.clear();

        new ReplyNotifyPresenter().setReplyNotify(false);
        waitForEvent();

        assertEquals(1, events.size());
        assertFalse(events.get(0).enabled);
        assertTrue(events.get(0).applied);
        assertFalse(AppSettings.getInstance().getReplyNotify());

        UserSettingInfo info = UserInfoRemote.fetchUserSetting(100001);
        assertFalse(info.isReplyNotify());
    }

    @Test
    public void nothingIsSentWithoutAnAccount() throws Exception {
        AccountManager2.getInstance().clearAccount();
        ReplyNotifyPresenter presenter = new ReplyNotifyPresenter();
        presenter.setReplyNotify(false);
        assertFalse(presenter.requesting);
        // an unknown user gets no setting
        assertNull(UserInfoRemote.fetchUserSetting(999));
    }
}
