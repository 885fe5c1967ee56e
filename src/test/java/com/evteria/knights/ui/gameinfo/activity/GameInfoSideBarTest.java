package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.DurationRankBtnHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.TopicItemHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game page's drawer: colligate info (topics) and the play-time rank footer, which opens
 * DurationRankUserListActivity; a topic row opens knights://game_topic.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoSideBarTest {

    @Before
    public void setUp() {
        GameInfoTestSupport.reset(100001);
    }

    private static View row(RecyclerView list, Class<?> holderClass) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holderClass.isInstance(list.getChildViewHolder(child))) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void rankFooterOpensTheRankListAndTopicRowOpensTheTopic() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        final GameInfoActivity activity = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.side_bar).findViewById(R.id.recycler_view);
        await(() -> {
            View footer = row(list, DurationRankBtnHolder.class);
            return footer != null && footer.findViewById(R.id.sub_txt).getVisibility() == View.VISIBLE;
        });
        // uuid 100001 played 54000 s of game 101, the most of its three players
        View footer = row(list, DurationRankBtnHolder.class);
        assertTrue(((TextView) footer.findViewById(R.id.sub_txt)).getText().toString().endsWith("rank 1"));

        footer.performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(DurationRankUserListActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(101L, rank.getLongExtra("extra_game_id", 0));

        View topic = row(list, TopicItemHolder.class);
        assertNotNull(topic);
        topic.performClick();
        Intent topicLink = shadowOf(activity).getNextStartedActivity();
        assertEquals("knights", topicLink.getData().getScheme());
        assertEquals("game_topic", topicLink.getData().getHost());
        assertEquals("301", topicLink.getData().getQueryParameter("topicId"));

        // the rank list itself: the game's three players, longest play first
        final DurationRankUserListActivity ranks = Robolectric.buildActivity(DurationRankUserListActivity.class, rank).setup().get();
        final RecyclerView rankList = (RecyclerView) ranks.findViewById(R.id.recycler_view);
        await(() -> rankList.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, ranks.findViewById(R.id.empty_cover).getVisibility());
    }

    @Test
    public void rankListWithoutGameClosesItself() {
        DurationRankUserListActivity ranks = Robolectric.buildActivity(DurationRankUserListActivity.class,
                new Intent()).setup().get();
        assertEquals(true, ranks.isFinishing());
    }
}
