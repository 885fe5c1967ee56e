/*
 * Exercises the home screen's explore tab and the explore game lists opened by deep link, against
 * a stub server whose store is reset before each test. Tests change stored games (subscribe, tags
 * or testing fields) or save an account, open a screen through Screens.open, then wait with
 * Screens.await for the server's rows to appear. Three helpers support them: find searches
 * fragment managers depth first for a fragment of a class and rank type, inOrder checks that texts
 * appear in a given order, and tap clicks the nearest clickable ancestor of a text. Tall screen
 * qualifiers give the lists room to lay out the rows being checked.
 */
package com.evteria.knights.ui.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.explore.activity.ExploreTypeGameListActivity;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerSubscribeItem;
import com.evteria.knights.ui.explore.widget.DiscoveryTitleItem;
import com.evteria.knights.ui.explore.widget.SubscribeButton;
import com.evteria.knights.ui.gamelist.category.CategoryGamesActivity;
import com.evteria.knights.ui.gamelist.widget.ChildFilterItem;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.rank.RankFragment;
import com.evteria.knights.ui.rank.RankGameFragment;
import com.evteria.knights.widget.ActionButton;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Explore tab: discovery (default) with its links and subscribe banner, the category and rank tabs;
 * the explore game lists (hot, coming soon with its subscribe button, testing, updated).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class ExploreJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for the blocks under the top banners (the games' covers)
    public void discoveryThenCategoryTab() throws Exception {
        // The home link with index=1 is expected to show the explore tab on its discovery page,
        // where the Hot games block is awaited.
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=1");
        assertTrue(Screens.await(() -> Screens.shows(home, "Hot games")));
        // the block's title opens its whole list
        for (DiscoveryTitleItem title : Screens.find(home.getWindow().getDecorView(), DiscoveryTitleItem.class)) {
            if (Screens.texts(title).contains("Hot games")) {
                // Screens.started is called until it reports nothing, discarding starts made while
                // the screen opened, so the assertion below sees only the start made by the
                // title's action.
                while (Screens.started(home) != null) {
                    // what the start opened is not the block's
                }
                title.findViewById(R.id.action).performClick();
            }
        }
        assertEquals(ExploreTypeGameListActivity.class.getName(), Screens.started(home));
        // Tabs are found by their text; each TextView reading Category is clicked to switch to
        // that tab.
        for (TextView tab : Screens.find(home.getWindow().getDecorView(), TextView.class)) {
            if (tab.getText().toString().equals("Category")) {
                tab.performClick();
            }
        }
        // the categories come from the games' tags
        assertTrue(Screens.await(() -> Screens.shows(home, "Racing")));
        // a category opens its games
        while (Screens.started(home) != null) {
            // what the start opened is not the category's
        }
        for (TextView cell : Screens.find(home.getWindow().getDecorView(), TextView.class)) {
            // The same text can sit on a view without a listener, so only the first Racing cell
            // that has one is clicked.
            if (cell.getText().toString().equals("Racing") && cell.hasOnClickListeners()) {
                cell.performClick();
                break;
            }
        }
        assertEquals(CategoryGamesActivity.class.getName(), Screens.started(home));
    }

    /** The fragment of the given class (and rank type) under fm, its pages' fragments included. */
    private static Fragment find(FragmentManager fm, Class<?> type, int rankType) {
        // Depth first: each fragment is tested before its child fragments. A rankType of 0 matches
        // any fragment of the class; otherwise its bundle_rank_type argument must equal rankType.
        // Returns null when nothing under fm matches.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && (rankType == 0 || f.getArguments().getInt("bundle_rank_type") == rankType)) {
                return f;
            }
            Fragment in = find(f.getChildFragmentManager(), type, rankType);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    private static boolean inOrder(View page, String... names) {
        List<String> texts = Screens.texts(page);
        // Each adjacent pair must appear with the earlier name first, using each text's first
        // position. A missing earlier name fails at once; a missing later name gives index -1,
        // below the earlier index, so it fails too. For texts 41000, 15000, 9300 at indices 0, 1,
        // 2 every pair passes; with one name or none the result is true.
        for (int i = 1; i < names.length; i++) {
            if (texts.indexOf(names[i - 1]) < 0 || texts.indexOf(names[i - 1]) > texts.indexOf(names[i])) {
                return false;
            }
        }
        return true;
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for every row of a rank
    public void rankTabWithTimeFilterAndScoreRank() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=1");
        for (TextView tab : Screens.find(home.getWindow().getDecorView(), TextView.class)) {
            if (tab.getText().toString().equals("Rank")) {
                tab.performClick();
            }
        }
        // The rank page as a whole (rank type 0, any) holds the time and score controls; the
        // download rank is the RankGameFragment of type 7, the score rank opened below is type 8.
        View rank = find(home.getFragmentManager(), RankFragment.class, 0).getView();
        View downloads = find(home.getFragmentManager(), RankGameFragment.class, 7).getView();
        // Download counts must be listed largest first.
        assertTrue(Screens.await(() -> inOrder(downloads, "41000", "15000", "9300")));

        // the time filter: yesterday's downloads
        rank.findViewById(R.id.time).performClick();
        // Opening the time filter shows ChildFilterItem rows; the one whose texts include
        // Yesterday is clicked.
        for (ChildFilterItem item : Screens.find(rank, ChildFilterItem.class)) {
            if (Screens.texts(item).contains("Yesterday")) {
                item.performClick();
            }
        }
        assertEquals("Ranked by downloads", ((TextView) downloads.findViewById(R.id.tip)).getText().toString());

        rank.findViewById(R.id.score_rank).performClick();
        View scores = find(home.getFragmentManager(), RankGameFragment.class, 8).getView();
        // The score rank must list Puzzle Tower, Knights Quest and Dragon Race in that order.
        assertTrue(Screens.await(() -> inOrder(scores, "Puzzle Tower", "Knights Quest", "Dragon Race")));
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for the block under the top banners
    public void subscribeFromDiscoveryBanner() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        // Game 101 gets a subscribe block with status 1 before the home screen opens, so the
        // discovery banner can offer it to user 100002.
        Store.get().find("games", "gameId", 101L).put("subscribe", new JSONObject().put("subscribeStatus", 1)
                .put("subscribeCount", 5).put("onlineTime", "Next week"));
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=1");
        View root = home.getWindow().getDecorView();
        assertTrue(Screens.await(() -> !Screens.find(root, DiscoveryGameBannerSubscribeItem.class).isEmpty()));
        // The first ActionButton inside the first subscribe banner item is used; its label must
        // change from Subscribe to Subscribed after the click.
        ActionButton button = Screens.find(Screens.find(root, DiscoveryGameBannerSubscribeItem.class).get(0), ActionButton.class).get(0);
        assertTrue(Screens.await(() -> Screens.texts(button).contains("Subscribe")));
        button.findViewById(R.id.btn_view).performClick();
        assertTrue(Screens.await(() -> Screens.texts(button).contains("Subscribed")));
        // The store must then hold a subscription row for user 100002 naming game 101.
        assertEquals(101L, Store.get().where("subscriptions", "uuid", 100002L).get(0).getLong("gameId"));
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the game open for subscription
    public void subscribeFromComingSoonList() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        // a game open for subscription
        Store.get().find("games", "gameId", 101L).put("subscribe", new JSONObject().put("subscribeStatus", 1));
        Activity list = Screens.open("knights://explore_game_list?type=2&title=Coming%20soon");
        assertTrue(Screens.await(() -> !Screens.find(list.getWindow().getDecorView(), SubscribeButton.class).isEmpty()));
        List<SubscribeButton> buttons = Screens.find(list.getWindow().getDecorView(), SubscribeButton.class);
        // The store is checked empty before the click, so the later count of exactly 1 comes from
        // this tap.
        assertTrue(Store.get().where("subscriptions", "uuid", 100002L).isEmpty());
        buttons.get(0).performClick();
        assertTrue(Screens.await(() -> !Store.get().where("subscriptions", "uuid", 100002L).isEmpty()));
        assertEquals(1, Store.get().where("subscriptions", "uuid", 100002L).size());
    }

    /** Taps the row under root that shows text. */
    private static void tap(View root, String text) throws Exception {
        // Waits until the text shows, then climbs from the first TextView with exactly that text
        // to its nearest ancestor with a click listener, clicks it once and returns.
        assertTrue(Screens.await(() -> Screens.texts(root).contains(text)));
        for (TextView view : Screens.find(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                View row = view;
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                row.performClick();
                return;
            }
        }
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the games of the list
    public void comingSoonCategoryWithNoGamesShowsNone() throws Exception {
        Activity list = Screens.open("knights://explore_game_list?type=2&title=Coming%20soon");
        assertTrue(Screens.await(() -> Screens.shows(list, "Knights Quest")));
        // the game leaves its category after the menu was filled
        Store.get().find("games", "gameId", 101L).put("tags", new JSONArray());
        list.findViewById(R.id.game_categoty_view).performClick();
        // The category control opens a popup window; its content view is taken from the latest
        // popup the shadow application recorded.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(menu, "Type");
        tap(menu, "RPG");
        // Neither game may remain once the RPG filter applies.
        assertTrue(Screens.await(() -> !Screens.shows(list, "Knights Quest") && !Screens.shows(list, "Dragon Race")));
    }

    @Test
    public void testListKeepsGamesInTestAndUpdateListShowsChanges() throws Exception {
        // Game 102 is marked as in testing, so the type=3 list must show it and not game 101.
        Store.get().find("games", "gameId", 102L).put("testing", new JSONObject().put("testing", true).put("title", "Beta"));
        Activity testing = Screens.open("knights://explore_game_list?type=3&title=Testing");
        assertTrue(Screens.await(() -> Screens.shows(testing, "Dragon Race")));
        assertFalse(Screens.shows(testing, "Knights Quest"));

        Activity updated = Screens.open("knights://explore_game_list?type=4&title=Updated");
        // latest update first
        assertTrue(Screens.await(() -> Screens.shows(updated, "Puzzle Tower") && Screens.shows(updated, "Update: Bug fixes.")));
    }

    @Test
    public void hotListNeedsItsBlock() throws Exception {
        Activity noBlock = Screens.open("knights://explore_game_list?type=1&title=Hot");
        // A type-1 list without a block, a non-numeric type or a non-numeric block each make the
        // activity finish on opening; type 1 with block 2 stays open and loads its games.
        assertTrue(noBlock.isFinishing());
        Activity hot = Screens.open("knights://explore_game_list?type=1&block=2&title=Hot");
        assertFalse(hot.isFinishing());
        assertTrue(Screens.await(() -> Screens.shows(hot, "Knights Quest")));
        assertTrue(Screens.open("knights://explore_game_list?type=hot&title=Hot").isFinishing());
        assertTrue(Screens.open("knights://explore_game_list?type=1&block=top&title=Hot").isFinishing());
    }
}
