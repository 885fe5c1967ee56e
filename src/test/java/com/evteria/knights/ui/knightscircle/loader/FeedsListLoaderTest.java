/*
 * Checks FeedsListLoader paging and caching with twelve viewpoints: the six seeded ones plus six
 * newer copies added in setUp. Only COMMENT_USER rows are counted. The first loadData call yields
 * ten, and a second call on the same loader yields the remaining two. A new loader's loadFromCache
 * then returns the first page from GCData row 6.
 */
package com.evteria.knights.ui.knightscircle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evteria.knights.db.DaoManager;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle feed pages by ts (10 newest, then the older ones) and caches its first page in GCData row 6. */
@RunWith(RobolectricTestRunner.class)
public class FeedsListLoaderTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Store.get().reset();
        // 6 seed viewpoints and 6 newer ones
        JSONObject seed = Store.get().find("viewpoints", "viewpoint_id", "vp1001");
        // Each copy is vp1001 as JSON without its id, given viewpoint_id vp9001 to vp9006 and
        // create_time 1800000000001 to 1800000000006, so the copies are the newest, vp9006 first.
        for (int i = 1; i <= 6; i++) {
            JSONObject row = new JSONObject(seed.toString());
            row.remove("id");
            Store.get().insert("viewpoints", row.put("viewpoint_id", "vp900" + i).put("create_time", 1800000000000L + i));
        }
    }

    /**
     * Counts one per feed, skipping rows of any other type the result holds.
     */
    private static int feeds(FeedsListResult result) {
        int count = 0;
        for (ViewpointItem item : result.getData()) {
            count += item.getType() == ViewpointType.COMMENT_USER ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pagesByTsAndCachesTheFirstPage() {
        FeedsListLoader loader = new FeedsListLoader(RuntimeEnvironment.getApplication(), null);
        assertEquals(10, feeds((FeedsListResult) loader.loadData()));
        assertNotNull(DaoManager.getInstance().getGCDataDao().load(6L));
        // The same loader continues past its first page: 12 feeds minus the 10 already shown
        // leaves 2.
        assertEquals(2, feeds((FeedsListResult) loader.loadData()));

        FeedsListResult cached = new FeedsListLoader(RuntimeEnvironment.getApplication(), null).loadFromCache();
        assertEquals(10, feeds(cached));
    }
}
