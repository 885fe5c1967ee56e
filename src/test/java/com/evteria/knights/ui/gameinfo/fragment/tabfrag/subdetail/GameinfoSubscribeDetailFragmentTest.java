/*
 * Checks the game page of a subscribe-only game: setup turns game 101 into one by adding a
 * subscribe object to its stored row. The first test waits for the two tabs, checks that the
 * download bar is hidden, then waits for the detail fragment's list to fill and its empty cover to
 * hide. The second test taps the subscribe button and waits for a subscription row for user 100001
 * to show up in the store.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A subscribe-only game's page has the detail and discussion tabs; the detail tab shows the intro,
 * the developer's word and the developer's games from .../developer/for_game; its subscribe button
 * goes through knights.subscribe.make.
 */
@RunWith(RobolectricTestRunner.class)
public class GameinfoSubscribeDetailFragmentTest {

    @Before
    public void setUp() throws Exception {
        GameInfoTestSupport.reset(100001);
        // Adding subscribe to the stored game is what turns the page into the two-tab subscribe
        // layout; without it the page would build the regular tab set.
        Store.get().find("games", "gameId", 101).put("subscribe", new JSONObject()
                .put("subscribeStatus", 1).put("subscribeCount", 42).put("onlineTime", "2026-12-24"));
    }

    @Test
    public void detailTabShowsIntroDeveloperWordAndGames() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        GameInfoActivity page = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        final ViewPager pager = page.findViewById(R.id.view_pager);
        // Waits for the adapter because the tabs are built only after the game data has loaded.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(page.getString(R.string.gameinfo_tab_detail), pager.getAdapter().getPageTitle(0));
        assertEquals(page.getString(R.string.gameinfo_tab_discussion), pager.getAdapter().getPageTitle(1));
        // a subscribe game has no download bar
        assertEquals(View.GONE, page.findViewById(R.id.bottom_area).getVisibility());

        final GameinfoSubscribeDetailFragment detail =
                (GameinfoSubscribeDetailFragment) ((TabFragmentAdapter) pager.getAdapter()).getFragment(0, false);
        // The test expects three rows in the detail list once loading ends; the empty cover is
        // hidden only after data arrives.
        await(() -> detail.adapter != null && detail.adapter.getItemCount() == 3);
        assertEquals(View.GONE, detail.mEmptycover.getVisibility());
    }

    @Test
    public void subscribeButtonSubscribesTheUser() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        final GameInfoActivity page = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        // The button is polled for because it appears only once the page has loaded the game.
        await(() -> page.findViewById(R.id.subscribe_btn) != null);
        page.findViewById(R.id.subscribe_btn).performClick();
        // knights.subscribe.make writes the user's subscription
        await(() -> !Store.get().where("subscriptions", "uuid", 100001).isEmpty());
        // The first subscription of user 100001 must point at game 101, the game whose page was
        // tapped.
        assertEquals(101, Store.get().where("subscriptions", "uuid", 100001).get(0).optLong("gameId"));
    }
}
