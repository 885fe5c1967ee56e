/*
 * Walks a mention from picking to publishing. The @ button of the editor's play-feel page starts
 * AddAtActivity for a result. The test then picks a followed user in that list and confirms. It
 * feeds the picker's result back into the editor through receiveResult, which puts the mention
 * into the comment field. The comment is then sent, and the test finds its viewpoints row in the
 * StubServer store by the text suffix and checks that at_uuid holds only the picked uuid.
 */
package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.holder.AddAtUserHolder;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The editor's @ button opens AddAtActivity on the users the account follows; the picked user comes
 * back as a mention and is sent with the comment (at_uuid of knights.viewpoint.publishViewpoint).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mention is drawn as a bitmap of its measured text
public class AddAtActivityTest {
    /**
     * A fixed text lets the published row be found by its ending, since the mention comes first in
     * the content.
     */
    private static final String TEXT = "Ask her about the tower duel route.";

    @Before
    public void setUp() {
        GameInfoTestSupport.reset(100001);
    }

    /**
     * Reads the fragment at position from the TabFragmentAdapter of the ViewPager under root;
     * calling it twice goes from the editor's post tab down to that tab's first page.
     */
    private static Fragment tab(View root, int position) {
        return ((TabFragmentAdapter) ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter()).getFragment(position, false);
    }

    /**
     * Looks only at laid-out children, so it returns null until the followed users have loaded,
     * which the await below depends on.
     */
    private static AddAtUserHolder user(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof AddAtUserHolder
                    && name.equals(((TextView) child.findViewById(R.id.user_name)).getText().toString())) {
                return (AddAtUserHolder) child;
            }
        }
        return null;
    }

    @Test
    public void pickedFollowedUserIsMentionedInThePublishedComment() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("knights://publish_editor?gameId=101&gameName=Knights%20Quest&packageName=com.example.knightsquest"));
        GameInfoEditorActivity editor = Robolectric.buildActivity(GameInfoEditorActivity.class, link).setup().get();
        // the post tab's first page is the play-feel comment
        Fragment comment = tab(tab(editor.getWindow().getDecorView(), 0).getView(), 0);
        // Cleared so the captured request is the one the @ click makes.
        shadowOf(editor).clearNextStartedActivities();
        comment.getView().findViewById(R.id.at_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddAtActivity.class.getName(), request.intent.getComponent().getClassName());
        // No mention exists yet, so the count passed to the picker is 0.
        assertEquals(0, request.intent.getIntExtra("totalActCnt", -1));

        // 100001 follows 100002 (Guinevere)
        final AddAtActivity picker = Robolectric.buildActivity(AddAtActivity.class, request.intent).setup().get();
        final RecyclerView list = picker.findViewById(R.id.recycler_view);
        await(() -> user(list, "Guinevere") != null);
        user(list, "Guinevere").findViewById(R.id.select_area).performClick();
        picker.findViewById(R.id.ok_btn).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Hands the picker's result intent to the editor's result handling, which inserts the
        // mention into the comment field.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        EditText input = comment.getView().findViewById(R.id.comment);
        assertTrue(input.getText().toString().contains("Guinevere"));
        // Appending keeps the mention at the start, which is why the row is matched by its ending.
        input.append(TEXT);
        ((StarBar) comment.getView().findViewById(R.id.starbar_score)).setScore(8);
        editor.findViewById(R.id.send_btn).performClick();
        // Publishing completes in the background; the editor finishes only after it.
        await(editor::isFinishing);
        JSONObject row = null;
        // Scans every viewpoint of game 101; the last row ending with TEXT is kept.
        for (JSONObject v : Store.get().where("viewpoints", "game_id", 101)) {
            if (v.optString("content").endsWith(TEXT)) {
                row = v;
            }
        }
        assertNotNull(row);
        // The array must hold exactly the picked uuid, no more.
        assertEquals("[100002]", row.optJSONArray("at_uuid").toString());
    }
}
