/*
 * Loads the first game-feed page through HomepageLoader on the test thread and checks its status
 * and its first block. It then confirms that a second, fresh loader reads the same number of
 * blocks back from GCData row 1. loadPage has to run first, because loadFromDb only finds a row to
 * read after it.
 */
package com.evteria.knights.ui.homepage.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evteria.knights.db.DaoManager;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.homepage.feed.ItemType;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game feed comes from the stand-in server and its first page is cached in GCData row 1. */
@RunWith(RobolectricTestRunner.class)
public class HomepageLoaderTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void firstPageIsShownAndCached() {
        HomepageLoader loader = new HomepageLoader(RuntimeEnvironment.getApplication());
        // The call returns the page itself, so the request and the cache write are both done
        // before the asserts below.
        HomepageData data = (HomepageData) loader.loadPage();
        assertEquals(RequestStatus.FIRST_REQUEST, data.getStatus());
        assertEquals(ItemType.TITLE, data.getBlocks().get(0).getType());
        assertNotNull(DaoManager.getInstance().getGCDataDao().load(1L));

        // a new loader reads the cached row back
        HomepageData cached = new HomepageLoader(RuntimeEnvironment.getApplication()).loadFromDb();
        assertEquals(data.getBlocks().size(), cached.getBlocks().size());
    }
}
