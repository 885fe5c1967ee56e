package com.evteria.knights.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evteria.knights.Screens;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * ManagerHub on the channel's logged-in event: a logged-out user sees the login screen on the first
 * start only. Its own class: the event comes once a process (the channel starts once).
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartLoginTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void loggedOutFirstStartOpensLoginOnce() throws Exception {
        Activity first = Robolectric.buildActivity(KnightsHomeActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        assertTrue(Screens.await(() -> {
            for (String next = Screens.started(first); next != null; next = Screens.started(first)) {
                started.add(next);
            }
            return started.contains(LoginActivity.class.getName());
        }));

        // the event again (the channel logged in anew): the login screen was shown already
        EventBus.getDefault().post(new MessageTypes.Flag(false));
        JobSupport.settle(1000);
        for (String next = Screens.started(first); next != null; next = Screens.started(first)) {
            assertNotEquals(LoginActivity.class.getName(), next);
        }
    }
}
