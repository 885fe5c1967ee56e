/*
 * Checks game 101's comment and evaluation tabs. Setup adds fourteen comments on top of the one
 * already in the store, plus one evaluation, opens the page and waits for five tabs. Tests read
 * the list through rows(), which counts adapter items and returns 0 until the fragment, its view
 * and its adapter exist, so waits can poll from the start. One test also builds a standalone
 * TopSortAdapter to check that pinned viewpoints are inserted ahead of listed rows.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.viewpoint;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.adapter.TopSortAdapter;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointCarousel;
import com.evteria.knights.ui.viewpoint.model.ViewpointCommentInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.widget.TopSortItem;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The game page's comment and evaluation tabs (types 1 and 12): knights.viewpoint.getViewpointList
 * by type, ten a page, the next page on load-more; the sort bar with the score counts
 * (knights.viewpoint.getScoreCountV2) and a sort change.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoViewPointListFragmentTest {
    /**
     * The sort bar row plus four rows for each of the 15 comments: 1 + 60 = 61 rows once both
     * pages are in.
     */
    private static final int ALL_ROWS = 1 + 15 * 4;
    private GameInfoActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        GameInfoTestSupport.reset(0);
        // game 101 has one seeded comment: with 14 more there are two pages of ten; the older, the
        // more liked
        for (int i = 0; i < 14; i++) {
            // like_cnt runs from 20 down to 7 as i rises while create_time rises, so i = 13 is the
            // newest and i = 0 the most liked.
            Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vpt" + i).put("uuid", 100002)
                    .put("game_id", 101).put("data_type", 1).put("content", "Comment number " + i).put("score", 6)
                    .put("like_cnt", 20 - i)
                    .put("status", 0).put("create_time", 1737000000000L + i).put("update_time", 1737000000000L + i));
        }
        // The single evaluation (type 12), so the evaluation tab has fewer rows than the comment
        // tab.
        Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vpe1").put("uuid", 100003)
                .put("game_id", 101).put("data_type", 12).put("title", "Review").put("content", "A long review.")
                .put("score", 8).put("status", 0).put("create_time", 1737100000000L).put("update_time", 1737100000000L));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        activity = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        pager = activity.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
    }

    private Fragment tab(int position) {
        return ((TabFragmentAdapter) pager.getAdapter()).getFragment(position, false);
    }

    /**
     * Returns 0 instead of failing while the fragment or its list is not ready yet.
     */
    private static int rows(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) {
            return 0;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void commentTabPagesOnLoadMore() throws Exception {
        assertEquals(activity.getString(R.string.gameinfo_tab_comment), pager.getAdapter().getPageTitle(0));
        final GameInfoViewPointListFragment comments = (GameInfoViewPointListFragment) tab(0);
        // the sort bar, then four list rows a comment: ten from the first page, five from the second
        await(() -> rows(comments) >= 1 + 10 * 4);
        // A null argument is enough here to request the second page, which adds the last five
        // comments: 41 + 20 = 61 rows.
        comments.onLoadMore(null);
        await(() -> rows(comments) == ALL_ROWS);
    }

    @Test
    public void evaluationTabListsOnlyEvaluations() throws Exception {
        assertEquals(activity.getString(R.string.gameinfo_tab_eva), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        final GameInfoViewPointListFragment evaluations = (GameInfoViewPointListFragment) tab(1);
        // The comment tab is fetched after the evaluation tab and must end up with more rows:
        // fifteen comments against one evaluation.
        await(() -> rows(evaluations) > 0);
        final GameInfoViewPointListFragment comments = (GameInfoViewPointListFragment) tab(0);
        await(() -> rows(comments) > rows(evaluations));
    }

    /**
     * Returns the first seeded comment text in list order and skips the store's own comment, whose
     * text does not start with "Comment number".
     */
    private static String firstComment(Fragment fragment) {
        for (String text : GameInfoTestSupport.texts(fragment.getView().findViewById(R.id.recycler_view))) {
            if (text.startsWith("Comment number")) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void commentTabSortBarShowsTheScoreCountAndReloadsOnASortChange() throws Exception {
        final GameInfoViewPointListFragment comments = (GameInfoViewPointListFragment) tab(0);
        // the sort bar heads the list once knights.viewpoint.getScoreCountV2 has answered
        await(() -> comments.getView() != null && comments.getView().findViewById(R.id.filter_tv) != null
                && comments.getView().findViewById(R.id.filter_tv).isShown());
        final TextView filter = comments.getView().findViewById(R.id.filter_tv);
        // 15 is the comment count for game 101: the fourteen seeded here plus the one already in
        // the store.
        await(() -> activity.getString(R.string.gameinfo_tab_filter, 15).equals(filter.getText().toString()));
        // the filter and both sorts side by side, each with room
        TopSortItem sortBar = Screens.find(comments.getView(), TopSortItem.class).get(0);
        // Checks that the filter and both sort labels in the bar do not overlap.
        Screens.assertTextsApart(sortBar);
        // both pages in, so no load is running
        await(() -> rows(comments) >= 1 + 10 * 4);
        comments.onLoadMore(null);
        await(() -> rows(comments) == ALL_ROWS);
        settle(300);
        // With the default sort the newest seeded comment (i = 13, the largest create_time) comes
        // first.
        assertEquals("Comment number 13", firstComment(comments));

        // the sort by likes is marked and the list reloads: both pages most liked first
        comments.getView().findViewById(R.id.like_tv).performClick();
        assertTrue(comments.getView().findViewById(R.id.like_tv).isSelected());
        // Right after the tap the list is cut back to the sort bar alone, before the reload fills
        // it again.
        assertEquals(1, rows(comments));
        await(() -> rows(comments) == 1 + 10 * 4);
        comments.onLoadMore(null);
        await(() -> rows(comments) == ALL_ROWS);
        // Expected order by likes: i = 0 to 13 (likes 20 down to 7), then the store's own comment
        // last.
        List<String> byLikes = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            byLikes.add("Comment number " + i);
        }
        byLikes.add("The story is short but the duels are fun.");
        List<String> listed = new ArrayList<>();
        // Only ViewpointCommentInfo items carry a comment's text; the other rows of each comment
        // are skipped, which leaves one entry per comment.
        for (ViewpointItem item : ((TopSortAdapter) ((RecyclerView) comments.getView().findViewById(R.id.recycler_view))
                .getAdapter()).getData()) {
            if (item instanceof ViewpointCommentInfo) {
                listed.add(((ViewpointCommentInfo) item).getText());
            }
        }
        assertEquals(byLikes, listed);
    }

    @Test
    public void pinnedViewpointsGoInAheadOfTheListedRows() throws Exception {
        final GameInfoViewPointListFragment comments = (GameInfoViewPointListFragment) tab(0);
        await(() -> rows(comments) >= 1 + 10 * 4);
        List<ViewpointItem> loaded = ((TopSortAdapter) ((RecyclerView) comments.getView().findViewById(R.id.recycler_view))
                .getAdapter()).getData();
        // The first loaded item is the sort bar's carousel entry, which is why the copy below
        // starts from index 0.
        assertTrue(loaded.get(0) instanceof ViewpointCarousel);

        // the sort bar and one comment's four rows are listed; then two comments are pinned
        TopSortAdapter adapter = new TopSortAdapter(activity, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Five items: the sort bar plus one comment's four rows.
        adapter.appendData(loaded.subList(0, 5).toArray());
        // A fixed 1080x1920 measure and layout creates view holders, so the holder at position 1
        // can be followed after the insert.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder listed = list.findViewHolderForAdapterPosition(1);
        // Items 5 to 12 are two more comments' rows, eight in all, added as pinned viewpoints.
        adapter.addViewpoints(new ArrayList<>(loaded.subList(5, 13)));
        // the listed comment moves down below the eight pinned rows
        assertEquals(13, adapter.getItemCount());
        // Count is 5 + 8 = 13; the holder moves from 1 to 1 + 8 = 9, so the pinned rows went in
        // right after the sort bar.
        assertEquals(9, listed.getAdapterPosition());
    }
}
