package com.evteria.knights.ui.knightscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evteria.knights.Screens;
import com.evteria.knights.ui.gamelist.category.CategoryGamesActivity;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.knightscircle.widget.CircleAdItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.knights.ui.viewpoint.widget.ViewPointUserItem;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The circle tab (?index=3) lists the feeds from knights.feeds.getFeedsList, newest first, under its ad. */
@RunWith(RobolectricTestRunner.class)
public class KnightsCircleJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for both feeds under their heads of two lines
    public void circleTabShowsFeeds() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=3");
        assertTrue(Screens.await(() -> Screens.shows(home, "Tower floor 20 solved")
                && Screens.shows(home, "Canyon run in 90 seconds")));
        // a feed's head row: the name, its time, type and score each with room, none over another
        Screens.assertTextsApart(Screens.find(home.getWindow().getDecorView(), ViewPointUserItem.class).get(0));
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

    /** The circle tab's list, once it shows. */
    private static IRecyclerView circleList(Activity home) {
        for (IRecyclerView list : Screens.find(home.getWindow().getDecorView(), IRecyclerView.class)) {
            if (list.getIAdapter() instanceof CircleListAdapter) {
                return list;
            }
        }
        return null;
    }

    /** The feeds in the list: one COMMENT_USER row each. */
    private static int feeds(IRecyclerView list) {
        int count = 0;
        for (ViewpointItem item : ((CircleListAdapter) list.getIAdapter()).getData()) {
            count += item.getType() == ViewpointType.COMMENT_USER ? 1 : 0;
        }
        return count;
    }

    @Test
    public void circleTabLoadsItsSecondPageAtTheEnd() throws Exception {
        // ten newer feeds fill the first page, the six seeded ones come on the second
        JSONObject seed = Store.get().find("viewpoints", "viewpoint_id", "vp1006");
        for (int i = 1; i <= 10; i++) {
            JSONObject row = new JSONObject(seed.toString());
            row.remove("id");
            Store.get().insert("viewpoints", row.put("viewpoint_id", "vp90" + i).put("create_time", 1800000000000L + i));
        }
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=3");
        assertTrue(Screens.await(() -> circleList(home) != null && feeds(circleList(home)) == 10));
        // scrolled to the end, the list asks for the feeds older than its last one
        IRecyclerView list = circleList(home);
        assertTrue(Screens.await(() -> {
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return feeds(list) == 16;
        }));
    }
}
