/*
 * Tests SearchTopicOrGameActivity as a picker opened with searchType 1 for topics or 2 for games.
 * Each test signs in account 100001, resets the store and the Throttle click time, opens the
 * activity, and waits on the list adapter's item count. It then taps the first row of the wanted
 * item class and reads the result the activity set. The last test calls onLoadMore while the name
 * search is still delayed, and checks that the list still ends with the single match.
 */
package com.evteria.knights.ui.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.topic.item.GameSearchResultItem;
import com.evteria.knights.ui.topic.item.TopicSearchResultItem;
import com.evteria.knights.util.Throttle;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The video editor's picker: hot topics (knights.topic.getTopicList) or a game found by name
 * (knights.search.game), the game picker opening on the installed games
 * (knights.game.getInstalledGames); a tap hands the pick back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicOrGameActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        // Throttle keeps the last click's (per-test, fake) time in a static field: start clean
        ReflectionHelpers.setStaticField(Throttle.class, "lastCallTime", 0L);
        // Saves account 100001 so the requests go out signed in; tearDown clears it so the shared
        // account manager does not carry it into other tests.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().clearAccount();
    }

    /**
     * Each round moves the looper clock 20 ms with idleFor, so delayed posts come due, then sleeps
     * 20 ms; after 15 s it returns without failing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * searchType picks the mode, 1 for topics and 2 for games in these tests.
     */
    private static SearchTopicOrGameActivity open(int searchType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTopicOrGameActivity.class);
        intent.putExtra("searchType", searchType);
        return Robolectric.buildActivity(SearchTopicOrGameActivity.class, intent).setup().get();
    }

    /** Clicks the first laid-out row of the given item class (the list also holds its refresh/load-more rows). */
    private static void pickFirst(final Activity a, final Class<?> row) throws InterruptedException {
        await(() -> firstRow(a, row) != null);
        // The row is looked up again after the wait, and idling after the click lets the posted
        // result and finish run.
        firstRow(a, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only the laid-out children and returns the first instance of the class, or null if
     * none is there yet.
     */
    private static View firstRow(Activity a, Class<?> row) {
        RecyclerView l = a.findViewById(R.id.recycler_view);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (row.isInstance(l.getChildAt(i))) {
                return l.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void topicPickReturnsIdAndName() throws Exception {
        final SearchTopicOrGameActivity a = open(1);
        // Waits for two or more adapter items before picking.
        await(() -> ((IRecyclerView) a.findViewById(R.id.recycler_view)).getIAdapter().getItemCount() >= 2);
        pickFirst(a, TopicSearchResultItem.class);
        ShadowActivity sa = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        // The first topic row must be topic 301, "Speedrun tips".
        assertEquals(301, sa.getResultIntent().getIntExtra("topicId", 0));
        assertEquals("Speedrun tips", sa.getResultIntent().getStringExtra("topicName"));
    }

    @Test
    public void gameSearchPickReturnsTheGame() throws Exception {
        final SearchTopicOrGameActivity a = open(2);
        ((EditText) a.findViewById(R.id.search_edit)).setText("Tower");
        // Exactly one item is awaited, the single game that matches "Tower".
        await(() -> ((IRecyclerView) a.findViewById(R.id.recycler_view)).getIAdapter().getItemCount() == 1);
        pickFirst(a, GameSearchResultItem.class);
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        GameInfo game = sa.getResultIntent().getParcelableExtra("gameInfo");
        assertEquals(Store.get().find("games", "gameId", 103).optString("displayName"), game.getGameName());
    }

    @Test
    public void gamePickerOpensOnTheInstalledGames() throws Exception {
        // The count is read before opening, so the installed list must hold as many items as there
        // are game rows, and the first pick must be the first stored game.
        final int games = Store.get().all("games").size();
        final SearchTopicOrGameActivity a = open(2);
        await(() -> ((IRecyclerView) a.findViewById(R.id.recycler_view)).getIAdapter().getItemCount() == games);
        assertEquals(games, ((IRecyclerView) a.findViewById(R.id.recycler_view)).getIAdapter().getItemCount());
        pickFirst(a, GameSearchResultItem.class);
        GameInfo game = shadowOf(a).getResultIntent().getParcelableExtra("gameInfo");
        assertEquals(Store.get().all("games").get(0).optString("displayName"), game.getGameName());
    }

    @Test
    public void loadMoreBeforeTheDelayedGameSearchKeepsTheScreen() throws Exception {
        final SearchTopicOrGameActivity a = open(2);
        ((EditText) a.findViewById(R.id.search_edit)).setText("Tower");
        // onLoadMore(null) runs while the typed search is still waiting; a count of 1 afterwards
        // shows the extra load neither cleared the result nor added rows.
        a.onLoadMore(null);
        await(() -> ((IRecyclerView) a.findViewById(R.id.recycler_view)).getIAdapter().getItemCount() == 1);
        assertEquals(1, ((IRecyclerView) a.findViewById(R.id.recycler_view)).getIAdapter().getItemCount());
    }
}
