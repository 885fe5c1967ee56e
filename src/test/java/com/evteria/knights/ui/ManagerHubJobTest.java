package com.evteria.knights.ui;

import static org.junit.Assert.assertTrue;

import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What ManagerHub does when the home screen starts: the base camp's new events light the avatar's
 * dot; once logged in, the user's subscribed games (knights.subscribe.getMyGames) are known.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerHubJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void startLightsBaseCampDotAndLoadsMySubscriptions() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        // a game open for subscription, subscribed by the user
        Store.get().find("games", "gameId", 101L).put("subscribe", new JSONObject().put("subscribeStatus", 1));
        Store.get().insert("subscriptions", new JSONObject().put("uuid", 100002L).put("gameId", 101L).put("ts", 1L));
        Robolectric.buildActivity(KnightsHomeActivity.class).setup();
        assertTrue(Screens.await(() -> RedPointManager.getInstance().contains("red_point_base_camp_new_notice")));
        assertTrue(Screens.await(() -> SubscribeManager.getInstance().isSubscribed("101")));
    }
}
