/*
 * Opens the game page from its link for game 101 or 103 and inspects the drawer's RecyclerView
 * inside side_bar, finding rows by their view holder class or, for buttons, by their label. Each
 * click is checked through the intent the activity starts next. The rank test continues into
 * DurationRankUserListActivity, and the favourite test counts the Store's "collects" rows. Drawer
 * rows and page data load asynchronously, so each test awaits its row, or gameInfoActData, before
 * clicking.
 */
package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.BtnItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.DouMActItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.DurationRankBtnHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.HolyCupItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.TopicItemHolder;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game page's drawer: colligate info (topics, cup counts) and the play-time rank footer, which
 * opens DurationRankUserListActivity; a topic row opens knights://game_topic and the interaction
 * button knights://game_developer, a tavern event row its event; the favourite button
 * (knights.collect.pushCollect) and the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoSideBarTest {

    @Before
    public void setUp() {
        // Uses uuid 100001, whose play time, cups and favourites the tests below check.
        GameInfoTestSupport.reset(100001);
    }

    /** The game page of the game, as its link opens it. */
    private static GameInfoActivity open(long gameId) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=" + gameId));
        return Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
    }

    /**
     * The lookup is scoped to side_bar first, because the id recycler_view is also used by other
     * lists, such as the comment tab's.
     */
    private static RecyclerView sideBar(GameInfoActivity activity) {
        return activity.findViewById(R.id.side_bar).findViewById(R.id.recycler_view);
    }

    /**
     * Scans only attached children, so a row scrolled off screen is not found. Returns the first
     * child whose holder is an instance of the class, or null.
     */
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
    @Config(qualifiers = "h1200dp") // room for the footer under the cup row
    public void rankFooterOpensTheRankListAndTopicRowOpensTheTopic() throws Exception {
        final GameInfoActivity activity = open(101);
        final RecyclerView list = sideBar(activity);
        await(() -> {
            View footer = row(list, DurationRankBtnHolder.class);
            return footer != null && footer.findViewById(R.id.sub_txt).getVisibility() == View.VISIBLE;
        });
        // uuid 100001 played 54000 s of game 101, the most of its three players
        View footer = row(list, DurationRankBtnHolder.class);
        // The footer's subtitle must end with the user's position, "rank 1".
        assertTrue(((TextView) footer.findViewById(R.id.sub_txt)).getText().toString().endsWith("rank 1"));

        footer.performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(DurationRankUserListActivity.class.getName(), rank.getComponent().getClassName());
        // The game id travels as a long extra. The default of 0 would expose a missing extra.
        assertEquals(101L, rank.getLongExtra("extra_game_id", 0));

        View topic = row(list, TopicItemHolder.class);
        assertNotNull(topic);
        topic.performClick();
        Intent topicLink = shadowOf(activity).getNextStartedActivity();
        assertEquals("knights", topicLink.getData().getScheme());
        assertEquals("game_topic", topicLink.getData().getHost());
        // The topic row's link carries topic 301 as its topicId query parameter.
        assertEquals("301", topicLink.getData().getQueryParameter("topicId"));

        // the rank list itself: the game's three players, longest play first; a player without a
        // nickname is named by his id
        Store.get().find("users", "uuid", 100002).put("nickname", "");
        final DurationRankUserListActivity ranks = Robolectric.buildActivity(DurationRankUserListActivity.class, rank).setup().get();
        final RecyclerView rankList = ranks.findViewById(R.id.recycler_view);
        await(() -> rankList.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, ranks.findViewById(R.id.empty_cover).getVisibility());
        // The adapter count is reached first; the three child views must also be attached before
        // their texts are read.
        await(() -> rankList.getChildCount() == 3);
        assertTrue(texts(rankList).contains("100002"));
    }

    @Test
    public void cupRowShowsTheCupsTheUserGainedOfTheGame() throws Exception {
        // game 101 has one cup of each type; uuid 100001 gained its silver and copper ones
        final GameInfoActivity activity = open(101);
        final RecyclerView list = sideBar(activity);
        await(() -> row(list, HolyCupItemHolder.class) != null);
        View cups = row(list, HolyCupItemHolder.class);
        // Each cup cell shows the number gained over the game's count for that type: 0/1 for
        // cup_1, 1/1 for cup_2 and cup_3.
        assertEquals("0/1", ((TextView) cups.findViewById(R.id.cup_1)).getText().toString());
        assertEquals("1/1", ((TextView) cups.findViewById(R.id.cup_2)).getText().toString());
        assertEquals("1/1", ((TextView) cups.findViewById(R.id.cup_3)).getText().toString());
    }

    @Test
    public void rankListWithoutGameClosesItself() {
        // An empty Intent carries no extra_game_id, and the activity must finish itself during
        // setup.
        DurationRankUserListActivity ranks = Robolectric.buildActivity(DurationRankUserListActivity.class,
                new Intent()).setup().get();
        assertEquals(true, ranks.isFinishing());
    }

    @Test
    public void favouriteButtonAddsTheGameAndTakesItBack() throws Exception {
        final GameInfoActivity activity = open(101);
        final View button = activity.findViewById(R.id.side_bar).findViewById(R.id.favorite_btn);
        final TextView favourite = button.findViewById(R.id.favorite_tv);
        // Waits for the page data so that the click acts on a loaded game.
        await(() -> activity.gameInfoActData != null);
        assertEquals(activity.getString(R.string.favorite), favourite.getText().toString());

        button.performClick();
        await(favourite::isSelected);
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        // After the first click, exactly one collect row for game 101 exists.
        assertEquals(1, collects());

        button.performClick();
        await(() -> !favourite.isSelected());
        // The second click removes it again, so the same button toggles the favourite both ways.
        assertEquals(0, collects());
    }

    @Test
    public void interactionButtonOpensTheDeveloperPage() throws Exception {
        final GameInfoActivity activity = open(101);
        final RecyclerView list = sideBar(activity);
        final String label = activity.getString(R.string.gameinfo_sidebar_official_interaction);
        // The button is found by its label, since the drawer can hold several BtnItemHolder rows.
        await(() -> button(list, label) != null);
        shadowOf(activity).clearNextStartedActivities();
        button(list, label).performClick();
        Uri developer = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("game_developer", developer.getHost());
        assertEquals("101", developer.getQueryParameter("gameId"));
        assertEquals("201", developer.getQueryParameter("developerId"));
        // The developer link carries developerId 201 and developerType 1 alongside the game id.
        assertEquals("1", developer.getQueryParameter("developerType"));
    }

    /**
     * Returns the first attached BtnItemHolder row whose txt exactly equals the label, or null.
     */
    private static View button(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child) instanceof BtnItemHolder
                    && label.equals(((TextView) child.findViewById(R.id.txt)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void tavernEventRowOpensTheEvent() throws Exception {
        // Puzzle Tower (103) has the tavern event 401
        final GameInfoActivity activity = open(103);
        final RecyclerView list = sideBar(activity);
        await(() -> row(list, DouMActItemHolder.class) != null);
        View event = row(list, DouMActItemHolder.class);
        assertEquals("Tower Builders Cup", ((TextView) event.findViewById(R.id.topic_tv)).getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        event.performClick();
        Uri act = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("tavern_single_act", act.getHost());
        assertEquals("401", act.getQueryParameter("actId"));
    }

    @Test
    public void shareButtonOpensTheShareSheet() throws Exception {
        final GameInfoActivity activity = open(101);
        await(() -> activity.gameInfoActData != null);
        activity.findViewById(R.id.side_bar).findViewById(R.id.share_btn).performClick();
        // ButterKnife lets the next click (in any later test of this JVM) through once the looper ran
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        // the sheet of the share targets
        assertNotNull(sheet.findViewById(R.id.share_wx));
    }

    /**
     * Counts the user's collect rows whose dataId reads "101"; rows for other data are ignored.
     */
    private static int collects() {
        int n = 0;
        for (JSONObject row : Store.get().where("collects", "uuid", 100001)) {
            n += "101".equals(row.optString("dataId")) ? 1 : 0;
        }
        return n;
    }
}
