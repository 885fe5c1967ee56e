package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.topic.activity.TopicRelatedGameListActivity;
import com.evteria.knights.widget.TabFragmentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** knights://game_topic: the topic's intro, its related games and its hottest viewpoints. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTopicActivityTest {

    @Before
    public void setUp() {
        // Resets with uuid 0; nothing here reads a user's own rows.
        GameInfoTestSupport.reset(0);
    }

    private static GameInfoTopicActivity open(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_topic?" + query));
        return Robolectric.buildActivity(GameInfoTopicActivity.class, intent).setup().get();
    }

    /**
     * A missing view or adapter counts as 0, so the awaits keep polling while a list is not built
     * yet instead of throwing.
     */
    private static int count(View list) {
        RecyclerView.Adapter adapter = list == null ? null : ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void topicPageShowsIntroGamesAndViewpoints() throws Exception {
        final GameInfoTopicActivity activity = open("topicId=301&topicTitle=Speedrun%20tips");
        final TextView intro = activity.findViewById(R.id.topic_brief_introduction);
        // The intro arrives asynchronously, so the test waits for its exact text before checking
        // that its area is visible.
        await(() -> "Share your fastest routes.".equals(intro.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.introduction_area).getVisibility());

        final View games = activity.findViewById(R.id.topic_game_area);
        // Topic 301 has two related games, and the list must show both before the section is
        // checked for visibility.
        await(() -> count(games) == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.related_game_list).getVisibility());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager has two tabs, and the hottest viewpoints sit at index 0.
        assertEquals(2, pager.getAdapter().getCount());
        final Fragment hottest = ((TabFragmentAdapter) pager.getAdapter()).getFragment(0, false);
        // The waits ends once at least two viewpoints are listed, so more rows still pass.
        await(() -> hottest.getView() != null && count(hottest.getView().findViewById(R.id.recycler_view)) >= 2);
    }

    @Test
    public void seeMoreListsTheTopicsGames() throws Exception {
        GameInfoTopicActivity activity = open("topicId=301&topicTitle=Speedrun%20tips");
        activity.findViewById(R.id.see_more_btn).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        TopicRelatedGameListActivity list = Robolectric.buildActivity(TopicRelatedGameListActivity.class, all).setup().get();
        // Both game names must appear on the full list opened from the recorded intent.
        Screens.awaitText(list, "Dragon Race");
        Screens.awaitText(list, "Knights Quest");
    }

    @Test
    public void linkWithoutTopicIdClosesThePage() {
        // A link with a title but no topicId must close the page during setup.
        assertTrue(open("topicTitle=x").isFinishing());
    }
}
