/*
 * Calls RankListRequest.loadPage twice, directly and without a screen, against a freshly reset
 * StubServer. The same request object keeps its paging position between calls. The first call is
 * expected to return the first page with status FIRST_REQUEST and game 103 at rank 1, and the
 * second an empty result with status NO_ANYMORE.
 */
package com.evteria.knights.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.rank.list.GameListResult;
import com.evteria.knights.ui.rank.list.RankListRequest;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score rank comes best first from the stand-in server, and paging ends after its one page. */
@RunWith(RobolectricTestRunner.class)
public class RankListRequestTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void scoreRankIsBestFirstThenEnds() {
        RankListRequest request = new RankListRequest(RuntimeEnvironment.getApplication());
        // The rank type is set before the first loadPage because it selects which list the server
        // returns.
        request.setType(8);
        GameListResult first = (GameListResult) request.loadPage();
        assertEquals(RequestStatus.FIRST_REQUEST, first.getStatus());
        // Game 103 is the first entry on the server and carries current rank 1.
        assertEquals(103, first.getGames().get(0).getGameInfo().getGameId());
        assertEquals(1, first.getGames().get(0).getCurrentRank());
        // The second call on the same request asks for the next page, and the server has none.
        GameListResult second = (GameListResult) request.loadPage();
        assertTrue(second.isEmpty());
        assertEquals(RequestStatus.NO_ANYMORE, second.getStatus());
    }
}
