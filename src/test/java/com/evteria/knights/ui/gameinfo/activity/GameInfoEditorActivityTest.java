package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing from knights://publish_editor: the play-feel tab (type 1, text and score) goes through
 * knights.viewpoint.publishViewpoint; an empty post is refused; the new comment is then listed on
 * the game page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoEditorActivityTest {
    private static final String TEXT = "Duels feel great once you learn to block twice.";

    @Before
    public void setUp() {
        GameInfoTestSupport.reset(100001);
    }

    private static GameInfoEditorActivity open() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("knights://publish_editor?gameId=101&gameName=Knights%20Quest&packageName=com.example.knightsquest"));
        return Robolectric.buildActivity(GameInfoEditorActivity.class, link).setup().get();
    }

    private static JSONObject published() {
        for (JSONObject v : Store.get().where("viewpoints", "game_id", 101)) {
            if (TEXT.equals(v.optString("content"))) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        GameInfoEditorActivity editor = open();
        int before = Store.get().where("viewpoints", "game_id", 101).size();
        editor.findViewById(R.id.send_btn).performClick();
        assertEquals(editor.getString(R.string.publish_comment_content_illegal), ShadowToast.getTextOfLatestToast());
        settle(200);
        assertEquals(before, Store.get().where("viewpoints", "game_id", 101).size());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void commentWithoutScoreIsRefused() throws Exception {
        GameInfoEditorActivity editor = open();
        ((EditText) editor.findViewById(R.id.comment)).setText(TEXT);
        editor.findViewById(R.id.send_btn).performClick();
        assertEquals(editor.getString(R.string.publish_comment_no_score), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishedCommentIsListedOnTheGamePage() throws Exception {
        final GameInfoEditorActivity editor = open();
        ((EditText) editor.findViewById(R.id.comment)).setText(TEXT);
        ((StarBar) editor.findViewById(R.id.starbar_score)).setScore(8);
        editor.findViewById(R.id.send_btn).performClick();
        await(editor::isFinishing);
        JSONObject row = published();
        assertNotNull(row);
        assertEquals(1, row.optInt("data_type"));
        assertEquals(8, row.optInt("score"));
        assertEquals(100001, row.optLong("uuid"));

        // the game page's comment tab now holds the seeded comment and the new one
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        GameInfoActivity page = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        final ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        final Fragment comments = ((TabFragmentAdapter) pager.getAdapter()).getFragment(0, false);
        await(() -> comments.getView() != null
                && ((RecyclerView) comments.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        settle(300);
        // four list rows a comment (as for the ten a page in GameInfoViewPointListFragmentTest)
        assertEquals(8, ((RecyclerView) comments.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
