package com.evteria.knights.ui.comment.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.comment.data.ScoreStatistics;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The score tabs' counts (knights.viewpoint.getScoreCountV2 through the stand-in): the game's
 * comments counted in five bands of two scores; a game without comments gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewpointScoreCountPresenterTest {
    @Before
    public void setUp() {
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().clearAccount();
    }

    private static List<ScoreStatistics> load(long gameId) throws Exception {
        final List<ScoreStatistics> got = new ArrayList<>();
        new ViewpointScoreCountPresenter(got::add).loadScoreCount(gameId, 1);
        Screens.await(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void scoresAreCountedInBandsOfTwo() throws Exception {
        // game 101 has one comment scored 7; two more, scored 9 and 2
        for (int score : new int[]{9, 2}) {
            Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vp19" + score).put("uuid", 100003)
                    .put("game_id", 101).put("data_type", 1).put("score", score).put("status", 0));
        }
        ScoreStatistics s = load(101).get(0);
        assertEquals(3, s.getTotal());
        assertEquals(1, s.getExcellentCount());
        assertEquals(1, s.getGoodCount());
        assertEquals(0, s.getAverageCount());
        assertEquals(0, s.getPoorCount());
        assertEquals(1, s.getBadCount());

        // a game nobody has commented on: no counts, so no tabs
        assertNull(load(999).get(0));
    }
}
