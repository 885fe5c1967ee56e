package com.evteria.knights.ui.knightscircle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evteria.knights.Screens;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circle tab (?index=3) lists the feeds from knights.feeds.getFeedsList, newest first. */
@RunWith(RobolectricTestRunner.class)
public class KnightsCircleJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void circleTabShowsFeeds() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=3");
        assertTrue(Screens.await(() -> Screens.shows(home, "Tower floor 20 solved")
                && Screens.shows(home, "Canyon run in 90 seconds")));
    }
}
