/*
 * Tests TavernTabPresenter with a listener that records every list it receives: lists passed to
 * showGames go to cached, and lists passed to showGamesPage go to fetched. A first presenter finds
 * an empty cache and fetches the two seeded events. A second presenter, made right after, gets
 * those events from the cache and fetches nothing, because the five-minute window has not passed.
 * The two lists are fields, so their sizes count the listener calls across both presenters.
 */
package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evteria.knights.ui.tavern.callback.TavernGameListener;
import com.evteria.knights.ui.tavern.data.ActivityBrief;
import com.evteria.knights.ui.tavern.presenter.TavernTabPresenter;
import com.evteria.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tavern tab's events: TavernTabPresenter shows the cached tabs (TavernData), fetches
 * knights.winehouse.getHistoryActivityList from the stand-in server, caches it, and fetches again
 * only after five minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class TavernTabJobTest {
    /**
     * Each entry is one call's list, so the size of each list is a call count.
     */
    private final List<List<ActivityBrief>> cached = new ArrayList<>();
    private final List<List<ActivityBrief>> fetched = new ArrayList<>();

    private final TavernGameListener listener = new TavernGameListener() {
        @Override
        public void showGames(List<ActivityBrief> list) {
            cached.add(list);
        }

        @Override
        public void showGamesPage(List<ActivityBrief> list, boolean changed) {
            fetched.add(list);
        }
    };

    @Before
    public void setUp() {
        // Clears rows left by other tests before the presenters read the events.
        Store.get().reset();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round until the list holds at least size entries
     * or ms have passed; a timeout does not fail here, only the asserts after it do.
     */
    private void runUntil(List<?> list, int size, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Formats each brief as "actId name" so a single string compare checks ids, names and order.
     */
    private static List<String> names(List<ActivityBrief> list) {
        List<String> out = new ArrayList<>();
        for (ActivityBrief a : list) {
            out.add(a.getActId() + " " + a.getName());
        }
        return out;
    }

    @Test
    public void eventsAreFetchedCachedAndNotFetchedAgainWithinFiveMinutes() throws Exception {
        new TavernTabPresenter(RuntimeEnvironment.getApplication(), listener).loadCachedTabs();
        // Allows 15 s for the first fetch; by then cached must have had exactly one call, with an
        // empty list.
        runUntil(fetched, 1, 15000);
        assertEquals(1, cached.size());
        assertTrue(cached.get(0).isEmpty());
        assertEquals(1, fetched.size());
        assertEquals("[401 Tower Builders Cup, 402 Dragon Sprint]", names(fetched.get(0)).toString());

        new TavernTabPresenter(RuntimeEnvironment.getApplication(), listener).loadCachedTabs();
        runUntil(cached, 2, 15000);
        // Waits one more second so an unwanted second fetch would have time to show up; fetched
        // must still hold one list.
        runUntil(fetched, 2, 1000);
        assertEquals("[401 Tower Builders Cup, 402 Dragon Sprint]", names(cached.get(1)).toString());
        assertEquals(1, fetched.size());
    }
}
