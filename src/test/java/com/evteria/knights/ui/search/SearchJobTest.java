/*
 * Drives the search screen under Robolectric against a stub server whose store is reset before
 * every test, with user 100001 signed in. Most tests build a SearchActivity through the search
 * helper, which types a keyword and taps the search button, then poll with tabShows until a result
 * text appears in a fragment of the expected tab class. Other tests exercise single pieces on
 * their own: a user row rebound while its follow request is still out, the history manager's save
 * and remove, the suggestion sort order, and the tag view's touch handling after its tags are
 * cleared. Assertions read visible texts, so they rely on the stub store's seeded games, users and
 * developers.
 */
package com.evteria.knights.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.ui.search.widget.SearchGameItem;
import com.evteria.knights.ui.search.widget.SearchUserItem;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Search: the download rank and tags (HTTP) before any query; suggestions while typing; one keyword
 * through the game, user and developer tabs; an empty query searches nothing and shows history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class SearchJobTest {
    /**
     * Set by search or by the tests that build the activity themselves; tabShows and bar read it,
     * so it must be assigned before either is called.
     */
    private SearchActivity activity;

    /**
     * Runs before each test, so every test starts from the seeded store and the same signed-in
     * account whatever an earlier test changed.
     */
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /**
     * True once some fragment of the given tab class has a view whose texts include the text. The
     * polled lambda returns null until then, so only a match gives waitFor a non-null result.
     * Checking the class keeps a hit on one tab from passing a check meant for another.
     */
    private boolean tabShows(Class<? extends Fragment> tab, String text) throws Exception {
        return JobSupport.waitFor(() -> {
            // A fragment whose view is not created yet is skipped rather than read.
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null && JobSupport.texts(f.getView()).contains(text)) {
                    return Boolean.TRUE;
                }
            }
            return null;
        }) != null;
    }

    /**
     * Looks the id up through the window's decor view rather than the activity's own findViewById.
     */
    private View bar(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** Opens search, types the keyword and taps the search button; returns the edit box. */
    private EditText search(String keyword) {
        // setup() takes the activity through create, start and resume, so the bar exists before
        // its text is set.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) bar(R.id.search_edit);
        edit.setText(keyword);
        bar(R.id.search_btn).performClick();
        return edit;
    }

    @Test
    public void keywordSearchedOnEachTab() throws Exception {
        // A one-letter keyword is expected to match results on all three tabs, so one search feeds
        // every tab.
        search("e");
        assertTrue(tabShows(SearchGameFragment.class, "Dragon Race"));

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Pages 1 and 2 are expected to be the user and developer tabs; the keyword from the first
        // search is reused without typing it again.
        pager.setCurrentItem(1);
        assertTrue(tabShows(SearchUserFragment.class, "Guinevere"));
        pager.setCurrentItem(2);
        assertTrue(tabShows(SearchDeveloperFragment.class, "Evteria Games"));
    }

    @Test
    public void gameResultScoreIsLightOnTheDarkList() throws Exception {
        search("Dragon");
        assertTrue(tabShows(SearchGameFragment.class, "7.9"));
        // the list is dark (color_121216), so the score takes the dark theme's light text
        TextView score = Screens.find(activity.getWindow().getDecorView(), R.id.score, "7.9");
        // A red channel above 128, just over half of 255, means light text; dark text on the dark
        // list would fail here.
        assertTrue(Color.red(score.getCurrentTextColor()) > 128);
        // the result row's name, summary, score and button each have room, none drawn over another
        View row = score;
        // Walks up the parents from the score text and stops at its first SearchGameItem ancestor,
        // the whole result row.
        while (!(row instanceof SearchGameItem)) {
            row = (View) row.getParent();
        }
        Screens.assertTextsApart(row);
    }

    @Test
    public void emptyQuerySearchesNothingAndShowsHistory() throws Exception {
        // This first search with a real keyword is what puts Puzzle into the history read at the
        // end.
        EditText edit = search("Puzzle");
        assertTrue(tabShows(SearchGameFragment.class, "Puzzle Tower"));

        // Three spaces count as an empty query; the tap is expected to show the history list
        // rather than run a search.
        edit.setText("   ");
        bar(R.id.search_btn).performClick();
        final View hints = activity.findViewById(R.id.hint_listview);
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(hints).contains("Puzzle") ? Boolean.TRUE : null));
    }

    @Test
    public void rankAndTagsFirstThenSuggestionsWhileTyping() throws Exception {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The recommend view is filled by HTTP loads, so the test waits for one tag to appear
        // before reading the rest.
        final View recommend = activity.findViewById(R.id.search_rec_view);
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(recommend).contains("Racing") ? Boolean.TRUE : null));
        List<String> shown = JobSupport.texts(recommend);
        assertTrue(shown.containsAll(Arrays.asList("RPG", "Puzzle")));
        // most downloaded first
        assertTrue(shown.indexOf("Puzzle Tower") < shown.indexOf("Knights Quest"));
        assertTrue(shown.indexOf("Knights Quest") < shown.indexOf("Dragon Race"));

        ((EditText) bar(R.id.search_edit)).setText("Dra");
        final View hints = activity.findViewById(R.id.hint_listview);
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(hints).contains("Dragon Race") ? Boolean.TRUE : null));
        // Puzzle Tower does not start with "Dra", so it must not be among the hints.
        assertFalse(JobSupport.texts(hints).contains("Puzzle Tower"));
    }

    @Test
    public void lateFollowAnswerStaysWithItsUser() throws Exception {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Inflated without a parent, so the row can be bound and rebound by hand the way a
        // recycled list row is.
        SearchUserItem row = (SearchUserItem) LayoutInflater.from(activity).inflate(R.layout.wid_search_user_item, null);
        UserSearchItem followed = new UserSearchItem(SearchProto.SearchUserInfo.newBuilder().setUuid(100002).build());
        UserSearchItem next = new UserSearchItem(SearchProto.SearchUserInfo.newBuilder().setUuid(100003).build());
        row.bind(followed, 0);
        row.findViewById(R.id.follow_btn).performClick();
        // the list scrolls on and the row shows another user before the answer comes
        row.bind(next, 1);
        // Waits until either user's relation moves from 0, then checks that the answer went to the
        // tapped user 100002 and not to 100003, the one the row now shows.
        assertTrue(JobSupport.waitFor(() -> followed.getRelation() + next.getRelation() > 0));
        assertEquals(1, followed.getRelation());
        assertEquals(0, next.getRelation());
        // The button must be usable again for the newly bound user once the late answer has
        // arrived.
        assertTrue(row.findViewById(R.id.follow_btn).isEnabled());
    }

    @Test
    public void lastRemovedHistoryIsNotReadBack() throws Exception {
        // Uses the singleton built on the application context, the same history the search screen
        // reads.
        SearchHistoryManager history = SearchHistoryManager.getInstance(RuntimeEnvironment.getApplication());
        history.clearHistory();
        history.addHistory("Puzzle", 1);
        history.saveHistory();
        // Saving reaches the DAO asynchronously, so the test waits for exactly one stored row
        // before removing the entry.
        assertTrue(JobSupport.waitFor(() -> DaoManager.getInstance().getSearchHistoryDao().count() == 1));
        history.removeHistory("Puzzle");
        // With its only entry removed, loadHistory is expected to return null rather than read the
        // stored row back.
        assertNull(history.loadHistory());
    }

    @Test
    public void historyOfLastMonthSortsAfterToday() {
        RecommendSuggestion today = new RecommendSuggestion();
        today.setHeat(System.currentTimeMillis());
        RecommendSuggestion old = new RecommendSuggestion();
        // The L makes the product long: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, above int's
        // 2,147,483,647. As an int it would wrap to -1,702,967,296, and subtracting that would
        // make "old" later than today.
        old.setHeat(today.getHeat() - 30L * 24 * 3600 * 1000);
        // The old entry is put first, so the sort has to move today ahead of it for the assertion
        // to pass.
        List<RecommendSuggestion> list = new ArrayList<>(Arrays.asList(old, today));
        Collections.sort(list);
        assertSame(today, list.get(0));
    }

    @Test
    public void tapWhereAnOldTagWasAfterTheTagsWentAway() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GameTagView tags = new GameTagView(activity);
        final List<String> tapped = new ArrayList<>();
        tags.setGameTagClickListener(tapped::add);
        tags.setTags(Arrays.asList("RPG"));
        // Drawing onto a 600 by 100 bitmap makes the view place and draw the RPG tag before the
        // tags are cleared.
        tags.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        // the row is bound to a game without tags
        tags.setTags(new ArrayList<String>());
        // The touch point, x 2 and y half of view_dimen_46, lies where the first tag was drawn.
        float y = activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_46) / 2f;
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, y, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, y, 0));
        // No tag exists any more, so the listener must not have been called.
        assertTrue(tapped.isEmpty());
    }
}
