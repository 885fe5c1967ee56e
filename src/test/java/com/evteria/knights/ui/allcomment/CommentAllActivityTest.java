/*
 * Tests the all-comments screen of game 101 as user 100002, reading the lists from the pager's
 * fragments rather than only from the screen. ids() reaches a tab's fragment through
 * TabFragmentAdapter and keeps only ContentItem ids, skipping other item kinds. open() goes
 * through CommentAllActivity.start so the intent is built as callers build it. publish() drives
 * the editor that the write button starts and waits for it to finish. setUp starts and resets the
 * stub server and signs in, and tearDown clears the user info and the account.
 */
package com.evteria.knights.ui.allcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.ui.allcomment.item.ContentItem;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.ui.allcomment.widget.CommentTabBar;
import com.evteria.knights.ui.gameinfo.activity.GameInfoEditorActivity;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerScrollTabBar;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * CommentAllActivity.start opens the comments of a game (101: vp1004 score 7 like 1, newer; vp1003
 * like 2) in six score tabs, each list from knights.viewpoint.getViewpointList; the sort popup
 * switches time/likes; the write button opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.evteria.knights.ui.personal.JobSupport.ViewToast.class)
public class CommentAllActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        Screens.signIn(100002);
    }

    @After
    public void tearDown() {
        MyUserInfoManager.getInstance().clearUser();
        AccountManager2.getInstance().clearAccount();
    }

    /** The comment ids of the tab's list, in order. */
    private static List<String> ids(CommentAllActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The casts expect a CommentAllFragment at that position with its view already created.
        CommentAllFragment fragment = (CommentAllFragment) ((TabFragmentAdapter) pager.getAdapter()).getFragment(tab, false);
        IRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        List<ItemBase> data = ((CommentAdapter) list.getIAdapter()).getData();
        List<String> out = new ArrayList<>();
        // A null data list counts as empty, so the await loops can poll before the first answer
        // arrives.
        for (ItemBase item : data == null ? new ArrayList<ItemBase>() : data) {
            if (item instanceof ContentItem) {
                out.add(((ContentItem) item).getCommentId());
            }
        }
        return out;
    }

    private static CommentAllActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The game id 101, its name and its package go into the intent that start builds and the
        // host's shadow records.
        CommentAllActivity.start(host, 101, "Knights Quest", "com.example.knightsquest", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CommentAllActivity.class, intent).setup().get();
    }

    /** Writes a comment with the given score in the editor that the write button opens, and sends it. */
    private static void publish(CommentAllActivity a, String text, int score) throws Exception {
        a.findViewById(R.id.write_btn).performClick();
        // The editor is built from the intent that the write button started. Waiting on
        // isFinishing is how the test knows the send has completed.
        GameInfoEditorActivity editor = Robolectric.buildActivity(GameInfoEditorActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.comment)).setText(text);
        ((StarBar) editor.findViewById(R.id.starbar_score)).setScore(score);
        editor.findViewById(R.id.send_btn).performClick();
        assertTrue(Screens.await(editor::isFinishing));
    }

    @Test
    public void allCommentsTabsSortAndWrite() throws Exception {
        CommentAllActivity a = open();

        ViewPagerScrollTabBar tabs = a.findViewById(R.id.tab_bar);
        // Six tabs: "All" at 0, then score bands, with S at 1 and A at 2 as the tests below use
        // them. Tab 2's count is 1 before anything is published.
        assertEquals(6, tabs.getTabViewCount());
        assertTrue(Screens.await(() -> ((CommentTabBar) tabs.getTabView(2)).getCount() == 1));
        assertTrue(Screens.shows(a, "Knights Quest"));

        // "All", newest first
        assertTrue(Screens.await(() -> ids(a, 0).size() == 2));
        // vp1004 is the newer comment, so it comes first in time order.
        assertEquals(List.of("vp1004", "vp1003"), ids(a, 0));
        Screens.awaitText(a, "The story is short but the duels are fun");

        // by likes
        a.findViewById(R.id.sorttype_title).performClick();
        // The sort popup is found as the application's latest popup window. Sorting by likes puts
        // vp1003 (2 likes) ahead of vp1004 (1 like).
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.sort_by_like).performClick();
        assertTrue(Screens.await(() -> List.of("vp1003", "vp1004").equals(ids(a, 0))));
        assertTrue(Screens.shows(a, "By likes"));

        // the A tab (scores 7-8) holds only vp1004
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Band A holds scores 7 to 8, and vp1004 has score 7.
        assertTrue(Screens.await(() -> List.of("vp1004").equals(ids(a, 2))));

        a.findViewById(R.id.write_btn).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(GameInfoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The game id travels as a long extra, and the default of 0 would fail this check if it
        // were missing.
        assertEquals(101, editor.getLongExtra("gameId", 0));
    }

    /** A comment published from the editor (score 8, band A) joins "All" and the A tab, counts included. */
    @Test
    public void publishedCommentJoinsAllAndItsScoreTab() throws Exception {
        CommentAllActivity a = open();
        ViewPagerScrollTabBar tabs = a.findViewById(R.id.tab_bar);
        // Both the All list and tab 2's count must finish loading before publishing. Otherwise the
        // new comment could be in the first load and the count would show no change.
        assertTrue(Screens.await(() -> ids(a, 0).size() == 2 && ((CommentTabBar) tabs.getTabView(2)).getCount() == 1));

        publish(a, "Duels feel great once you learn to block twice.", 8);

        // The new comment's id is taken from the one row of game 101 with score 8.
        // findFirst().get() throws, failing the test, if no such row exists.
        String id = Store.get().where("viewpoints", "game_id", 101).stream()
                .filter(v -> v.optInt("score") == 8).findFirst().get().optString("viewpoint_id");
        // Asserted right after the editor finishes, with no further waiting, so the list and the
        // tab count are expected to be updated by then.
        assertEquals(id, ids(a, 0).get(0));
        assertEquals(2, ((CommentTabBar) tabs.getTabView(2)).getCount());
        assertEquals(id, ids(a, 2).get(0));
    }

    /** A comment published into a score tab that had none (S, scores 9-10) shows there. */
    @Test
    public void publishedCommentShowsInAnEmptyScoreTab() throws Exception {
        CommentAllActivity a = open();
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        // Position 1 is the S band. Loader id 1 with a non-null status is taken to mean its
        // request has been answered.
        android.app.Fragment s = ((TabFragmentAdapter) pager.getAdapter()).getFragment(1, false);
        // the S list has been answered (empty) before the comment is published
        assertTrue(Screens.await(() -> s.getLoaderManager().getLoader(1) != null
                && ((MilinkLoader) s.getLoaderManager().getLoader(1)).getStatus() != null));
        publish(a, "Best duels I have played, and the music is lovely.", 10);

        // Screens.texts reads the text under the list view, so the check is on what is shown
        // rather than on the adapter's data.
        View list = s.getView().findViewById(R.id.recycler_view);
        assertTrue(Screens.await(() -> Screens.texts(list).contains("Best duels I have played, and the music is lovely.")));
    }
}
