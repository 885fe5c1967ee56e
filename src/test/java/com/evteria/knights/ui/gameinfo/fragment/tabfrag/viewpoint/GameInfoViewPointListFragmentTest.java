package com.evteria.knights.ui.gameinfo.fragment.tabfrag.viewpoint;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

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
 * The game page's comment and evaluation tabs (types 1 and 12): knights.viewpoint.getViewpointList
 * by type, ten a page, the next page on load-more.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoViewPointListFragmentTest {
    private GameInfoActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        GameInfoTestSupport.reset(0);
        // game 101 has one seeded comment: with 14 more there are two pages of ten
        for (int i = 0; i < 14; i++) {
            Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vpt" + i).put("uuid", 100002)
                    .put("game_id", 101).put("data_type", 1).put("content", "Comment number " + i).put("score", 6)
                    .put("status", 0).put("create_time", 1737000000000L + i).put("update_time", 1737000000000L + i));
        }
        Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vpe1").put("uuid", 100003)
                .put("game_id", 101).put("data_type", 12).put("title", "Review").put("content", "A long review.")
                .put("score", 8).put("status", 0).put("create_time", 1737100000000L).put("update_time", 1737100000000L));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        activity = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
    }

    private Fragment tab(int position) {
        return ((TabFragmentAdapter) pager.getAdapter()).getFragment(position, false);
    }

    private static int rows(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) {
            return 0;
        }
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void commentTabPagesOnLoadMore() throws Exception {
        assertEquals(activity.getString(R.string.gameinfo_tab_comment), pager.getAdapter().getPageTitle(0));
        final GameInfoViewPointListFragment comments = (GameInfoViewPointListFragment) tab(0);
        await(() -> rows(comments) > 0);
        settle(300);
        final int firstPage = rows(comments);

        comments.onLoadMore(null);
        await(() -> rows(comments) > firstPage);
        settle(300);
        // the first page held ten of the fifteen comments, the second the other five
        assertEquals(firstPage + firstPage / 2, rows(comments));
    }

    @Test
    public void evaluationTabListsOnlyEvaluations() throws Exception {
        assertEquals(activity.getString(R.string.gameinfo_tab_eva), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        final GameInfoViewPointListFragment evaluations = (GameInfoViewPointListFragment) tab(1);
        await(() -> rows(evaluations) > 0);
        final GameInfoViewPointListFragment comments = (GameInfoViewPointListFragment) tab(0);
        await(() -> rows(comments) > rows(evaluations));
    }
}
