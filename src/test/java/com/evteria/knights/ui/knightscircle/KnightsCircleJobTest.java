package com.evteria.knights.ui.knightscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evteria.knights.Screens;
import com.evteria.knights.ui.gamelist.category.CategoryGamesActivity;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.knightscircle.widget.CircleAdItem;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circle tab (?index=3) lists the feeds from knights.feeds.getFeedsList, newest first, under its ad. */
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

    @Test
    public void circleAdOpensItsLink() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=3");
        // the ad comes after the first page, at the list's top: scrolled back to it
        assertTrue(Screens.await(() -> {
            for (RecyclerView list : Screens.find(home.getWindow().getDecorView(), RecyclerView.class)) {
                list.scrollToPosition(0);
            }
            return !Screens.find(home.getWindow().getDecorView(), CircleAdItem.class).isEmpty();
        }));
        while (Screens.started(home) != null) {
            // what the start opened is not the ad's
        }
        Screens.find(home.getWindow().getDecorView(), CircleAdItem.class).get(0).performClick();
        assertEquals(CategoryGamesActivity.class.getName(), Screens.started(home));
    }
}
