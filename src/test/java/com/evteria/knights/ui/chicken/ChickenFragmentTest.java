package com.evteria.knights.ui.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.evteria.knights.ui.webkit.KnightsWebViewFragment;
import com.evteria.knights.widget.TabFragmentAdapter;
import org.robolectric.util.ReflectionHelpers;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.ui.knightscircle.widget.CircleAdItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fixed game's discussion fragments, where a screen adds them (nothing in the app does today,
 * so a bare activity hosts them): ChickenViewPointListFragment lists the game's discussions,
 * evaluations and videos (knights.viewpoint.getViewpointList) under its pinned viewpoints
 * (knights.viewpoint.getGameTopUpViewpointInfo); ChickenFragment holds the web tab and that list,
 * and labels the list with the game's name (game request over HTTP).
 */
@RunWith(RobolectricTestRunner.class)
public class ChickenFragmentTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Store.get().reset();
        String[][] rows = {{"vpc1", "9", "Best landing spots", "false"}, {"vpc2", "9", "Squad wanted", "false"},
                {"vpc3", "1", "Read this first", "true"}};
        for (int i = 0; i < rows.length; i++) {
            Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", rows[i][0]).put("uuid", 100002)
                    .put("game_id", 62230976L).put("data_type", Integer.parseInt(rows[i][1])).put("title", rows[i][2])
                    .put("content", rows[i][2] + ".").put("top", Boolean.parseBoolean(rows[i][3])).put("status", 0)
                    .put("create_time", 1737504000000L + i).put("update_time", 1737504000000L + i));
        }
    }

    /** The viewpoint of each author row, in list order (each viewpoint shows as a few rows). */
    private static List<String> users(IRecyclerView list) {
        List<String> out = new ArrayList<>();
        List<?> rows = ((BaseListAdapter<?>) list.getIAdapter()).getData();
        for (Object o : rows == null ? new ArrayList<>() : rows) {
            if (((ViewpointItem) o).getType() == ViewpointType.COMMENT_USER) {
                out.add(((ViewpointItem) o).getTitle());
            }
        }
        return out;
    }

    @Test
    public void listsTheGamesViewpointsUnderThePinnedOnes() throws Exception {
        ChickenViewPointListFragment fragment = openList();
        final IRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // the pinned one first, then the list, newest first, which holds the comments too
        assertEquals(Arrays.asList("vpc3", "vpc3", "vpc2", "vpc1"), users(list));
        assertTrue(Screens.shows(fragment.getActivity(), "Squad wanted."));
    }

    @Test
    public void anAdRowShowsInTheList() throws Exception {
        ChickenViewPointListFragment fragment = openList();
        final IRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // an ad row on top of the list, as the circle feed's ad block is built
        ((BaseListAdapter<ViewpointItem>) list.getIAdapter()).insertData(
                new AdItem(new JSONObject().put("pic", "/ad/banner.jpg").put("actUrl", "knights://tavern")), 0);
        list.scrollToPosition(0);
        Screens.await(() -> !Screens.find(list, CircleAdItem.class).isEmpty());
        assertEquals(1, Screens.find(list, CircleAdItem.class).size());
    }

    /** Hosts the list fragment in a bare activity, shows it and waits for its four author rows. */
    private static ChickenViewPointListFragment openList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChickenViewPointListFragment fragment = new ChickenViewPointListFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.showFragment();
        final IRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        Screens.await(() -> users(list).size() == 4);
        return fragment;
    }

    /** Picks a category as the user does: the category label, then the option in its popup. */
    private static void pick(ChickenViewPointListFragment fragment, int label) {
        fragment.getView().findViewById(R.id.category_text_view).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.find(popup, View.NO_ID, fragment.getString(label)).performClick();
    }

    @Test
    public void allAfterDiscussionListsWhatAllListedFirst() throws Exception {
        ChickenViewPointListFragment fragment = openList();
        final IRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        Object loader = ReflectionHelpers.getField(fragment, "dataLoader");
        ViewpointProto.GetViewpointListReq all = ReflectionHelpers.getField(loader, "request");

        pick(fragment, R.string.discussion_txt);
        Screens.await(() -> users(list).size() == 2);
        assertEquals(Arrays.asList("vpc2", "vpc1"), users(list));

        pick(fragment, R.string.all_view_point);
        Screens.await(() -> users(list).size() == 4);
        assertEquals(Arrays.asList("vpc3", "vpc3", "vpc2", "vpc1"), users(list));
        // the discussion's owner filter is not kept: all is asked for as it was at first
        assertEquals(all.getOwner(), ((ViewpointProto.GetViewpointListReq) ReflectionHelpers.getField(loader, "request")).getOwner());
    }

    @Test
    public void chickenFragmentHasTheWebTabAndTheList() throws Exception {
        JSONObject game = new JSONObject(Store.get().find("games", "gameId", 103).toString());
        Store.get().insert("games", game.put("gameId", 62230976L).put("displayName", "Arena Wars"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChickenFragment chicken = new ChickenFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, chicken).commitNow();
        chicken.showFragment();
        ViewPager pager = chicken.getViewPager();
        final TabFragmentAdapter tabs = (TabFragmentAdapter) pager.getAdapter();
        assertEquals(2, tabs.getCount());
        assertEquals(host.getString(R.string.base), tabs.getPageTitle(0));
        assertEquals(host.getString(R.string.square), tabs.getPageTitle(1));
        Screens.await(() -> tabs.getFragment(0, false) != null);
        assertEquals(KnightsWebViewFragment.class, tabs.getFragment(0, false).getClass());
        assertEquals("https://arena.example/wars/index.html", tabs.getFragment(0, false).getArguments().getString("url"));

        pager.setCurrentItem(1);
        Screens.await(() -> tabs.getFragment(1, false) != null && tabs.getFragment(1, false).getView() != null);
        final ChickenViewPointListFragment square = (ChickenViewPointListFragment) tabs.getFragment(1, false);
        square.showFragment();
        final IRecyclerView list = square.getView().findViewById(R.id.recycler_view);
        Screens.await(() -> users(list).size() == 4);
        assertEquals(Arrays.asList("vpc3", "vpc3", "vpc2", "vpc1"), users(list));
        // the game's name from the game request labels the list's game rows
        Screens.await(() -> "Arena Wars".equals(ReflectionHelpers.getField(list.getIAdapter(), "gameName")));
        assertEquals("Arena Wars", ReflectionHelpers.getField(list.getIAdapter(), "gameName"));
    }
}
