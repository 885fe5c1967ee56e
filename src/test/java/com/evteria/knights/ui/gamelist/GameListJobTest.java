/*
 * Opens the day games and category games lists from deep links through Screens and checks what
 * they show and how they respond to user actions: a row tap starts the game page, an unreadable
 * day falls back to today, a sub-category link narrows the games, and the sort and filter popups
 * reorder or narrow the list. Two tests add games so a second page exists, then remove games so
 * that page comes back empty, and check that the ten loaded rows stay. Every test starts the stub
 * server and resets the store first, so seeded rows do not carry over between tests.
 */
package com.evteria.knights.ui.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gamelist.category.CategoryGamesActivity;
import com.evteria.knights.ui.gamelist.daygames.DayGamesActivity;
import com.evteria.knights.widget.gameitem.NormalGameItem;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The day games (knights://daygames?day=) and all category games (knights://category_all_games) lists. */
@RunWith(RobolectricTestRunner.class)
public class GameListJobTest {
    @Before
    public void setUp() {
        // The server must be running before the store reset and before any screen opens and
        // fetches data.
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void dayGamesShowTheDayAndItsGames() throws Exception {
        Activity day = Screens.open("knights://daygames?day=2026-12-16");
        assertTrue(day instanceof DayGamesActivity);
        assertTrue(Screens.shows(day, "2026-12-16"));
        assertTrue(Screens.await(() -> Screens.shows(day, "Dragon Race") && Screens.shows(day, "Puzzle Tower")));
        // a row opens its game's page
        Screens.find(day.getWindow().getDecorView(), NormalGameItem.class).get(0).performClick();
        assertEquals(GameInfoActivity.class.getName(), Screens.started(day));
    }

    @Test
    public void unreadableDayShowsToday() throws Exception {
        Activity day = Screens.open("knights://daygames?day=soon");
        // Builds today's date in the same yyyy-MM-dd form as the day in the links, since the
        // unreadable day "soon" is expected to be shown as today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(Screens.shows(day, today));
    }

    @Test
    public void categoryGamesListsEveryGame() throws Exception {
        Activity all = Screens.open("knights://category_all_games");
        assertTrue(all instanceof CategoryGamesActivity);
        assertTrue(Screens.await(() -> Screens.shows(all, "Knights Quest") && Screens.shows(all, "Dragon Race")));
    }

    @Test
    public void subCategoryLinkListsItsGames() throws Exception {
        // id=12 limits the list to one sub-category, which holds Dragon Race but not Knights
        // Quest.
        Activity racing = Screens.open("knights://category_all_games?id=12");
        assertTrue(Screens.await(() -> Screens.shows(racing, "Dragon Race")));
        assertFalse(Screens.shows(racing, "Knights Quest"));
    }

    @Test
    public void categoryGamesSortByScore() throws Exception {
        Activity all = Screens.open("knights://category_all_games");
        // newest first
        assertTrue(Screens.await(() -> order(all, "Puzzle Tower", "Dragon Race", "Knights Quest")));
        all.findViewById(R.id.sort).performClick();
        // The sort options live in a popup, so the latest popup window is read from the
        // application shadow to reach its buttons.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.sort_by_score).performClick();
        // After sorting by score, Knights Quest comes ahead of Dragon Race, which reverses their
        // order from the newest-first list.
        assertTrue(Screens.await(() -> order(all, "Puzzle Tower", "Knights Quest", "Dragon Race")));
    }

    @Test
    public void categoryGamesFilterByOption() throws Exception {
        Activity all = Screens.open("knights://category_all_games");
        assertTrue(Screens.await(() -> Screens.shows(all, "Dragon Race")));
        all.findViewById(R.id.filter).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) filter.findViewById(R.id.hand_shank)).setChecked(true);
        // The filter applies only when complete is tapped, not when the checkbox changes.
        filter.findViewById(R.id.complete).performClick();
        // only the game played with a gamepad
        assertTrue(Screens.await(() -> Screens.shows(all, "Knights Quest") && !Screens.shows(all, "Dragon Race")));
    }

    @Test
    public void dayGamesKeepTheirRowsWhenTheNextPageIsEmpty() throws Exception {
        addTenGames();
        keepsRowsOnEmptyNextPage(Screens.open("knights://daygames?day=2026-12-16"));
    }

    @Test
    public void categoryGamesKeepTheirRowsWhenTheNextPageIsEmpty() throws Exception {
        addTenGames();
        keepsRowsOnEmptyNextPage(Screens.open("knights://category_all_games"));
    }

    /** Thirteen games: a full first page with a second one to come. */
    private static void addTenGames() throws Exception {
        for (int i = 1; i <= 10; i++) {
            Store.get().insert("games", new JSONObject(Store.get().find("games", "gameId", 101).toString())
                    .put("gameId", 900 + i).put("displayName", "Knights Quest " + i));
        }
    }

    /** Three games are taken down after the first page, so the second comes back empty; the ten rows stay. */
    private static void keepsRowsOnEmptyNextPage(Activity activity) throws Exception {
        // Works for both screens, since each uses an IRecyclerView with a GameListAdapter.
        IRecyclerView list = Screens.find(activity.getWindow().getDecorView(), IRecyclerView.class).get(0);
        GameListAdapter adapter = (GameListAdapter) list.getIAdapter();
        // A first page is ten games; with thirteen stored, a second page is still expected.
        assertTrue(Screens.await(() -> adapter.getDataCount() == 10));
        // Removing games 101 to 103 leaves exactly the ten already loaded, so the next page has
        // nothing left to return.
        for (long gameId = 101; gameId <= 103; gameId++) {
            Store.get().remove("games", "gameId", gameId);
        }
        // the list is redrawn once the second page is in
        AtomicInteger redrawn = new AtomicInteger();
        // Counts onChanged calls, so the wait below ends only once the list has been redrawn after
        // the second request.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn.incrementAndGet();
            }
        });
        // scrolled to the end, the list asks for the second page
        assertTrue(Screens.await(() -> {
            // Scrolls again only when idle, so repeated polls do not interrupt a scroll that is
            // already running.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return redrawn.get() > 0;
        }));
        // The empty second page must not clear or shrink the ten loaded rows.
        assertEquals(10, adapter.getDataCount());
    }

    /**
     * All three names must be on screen in order; if second or third is missing, indexOf gives -1
     * and the comparison fails.
     */
    private static boolean order(Activity activity, String first, String second, String third) {
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        return texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second)
                && texts.indexOf(second) < texts.indexOf(third);
    }
}
