/*
 * Checks the paged strategy tab and the empty discussion tab on game 101's page. Setup seeds 18
 * strategies (type 13), opens the page, and waits for its five tabs; both tests then share the
 * pager field through select(), which switches tabs and returns the fragment. With a header row
 * and fifteen rows a page, the strategy list holds 1 + 15 = 16 rows and then 16 + 3 = 19 after the
 * next page.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.settle;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game page's strategy and discussion tabs (types 13 and 9): a header row with the filter,
 * fifteen rows a page, the next page when the list reaches its end; an empty type shows the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class GameinfoTagFragmentTest {
    /**
     * Set in setUp once the adapter reports five tabs; select() depends on that having happened
     * first.
     */
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Resets with 0, unlike the editor tests, which pass a user id.
        GameInfoTestSupport.reset(0);
        // 18 is chosen to be one full page of 15 plus a second page of 3, so paging can be seen in
        // the row count.
        for (int i = 0; i < 18; i++) {
            Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vps" + i).put("uuid", 100001)
                    .put("game_id", 101).put("data_type", 13).put("title", "Strategy " + i)
                    .put("mixed_content", new JSONObject().put("horizontal", new JSONArray().put(new JSONObject().put("template_type", 1)
                            .put("vertical_in_row", new JSONArray().put(new JSONObject()
                                    .put("content", "Step " + i).put("content_type", 1))))))
                    .put("status", 0).put("create_time", 1737000000000L + i).put("update_time", 1737000000000L + i));
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        GameInfoActivity activity = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        pager = activity.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals(activity.getString(R.string.gameinfo_tab_strategy), pager.getAdapter().getPageTitle(3));
        assertEquals(activity.getString(R.string.gameinfo_tab_discussion), pager.getAdapter().getPageTitle(4));
    }

    /**
     * Makes the tab current before fetching it, so the fragment has been created and begins
     * loading.
     */
    private GameinfoTagFragment select(int position) {
        pager.setCurrentItem(position);
        return (GameinfoTagFragment) ((TabFragmentAdapter) pager.getAdapter()).getFragment(position, false);
    }

    @Test
    public void strategyTabListsAPageAndTheNextAtTheEnd() throws Exception {
        final GameinfoTagFragment strategies = select(3);
        assertEquals(13, strategies.dataType);
        // the header row, then the first fifteen strategies
        await(() -> strategies.adapter != null && strategies.adapter.getItemCount() == 16);
        // Lets the first load settle, so the scroll below triggers the next page and not a
        // duplicate first load.
        settle(200);
        // Position 15 is the last row (header at 0 plus strategies 1 to 15); reaching it asks for
        // the second page.
        strategies.mRecyclerView.scrollToPosition(15);
        await(() -> strategies.adapter.getItemCount() == 19);
    }

    @Test
    public void discussionTabWithoutDiscussionsShowsTheEmptyCover() throws Exception {
        // This setup seeds no type 9 viewpoints, and the test expects the discussion list for game
        // 101 to be empty.
        final GameinfoTagFragment discussions = select(4);
        assertEquals(9, discussions.dataType);
        final View cover = discussions.getView().findViewById(R.id.empty_cover);
        // Waits before polling so that the cover is checked after the load has finished, not
        // before it started.
        settle(500);
        await(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals(0, discussions.adapter.getItemCount());
    }
}
