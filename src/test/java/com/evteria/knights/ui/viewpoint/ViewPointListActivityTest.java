/*
 * Opens ViewPointListActivity from a deep link for event 401 after seeding one story in the server
 * Store. It waits on the IRecyclerView's adapter, then checks the story's rows and the activity
 * the write button starts. setUp signs in user 100002, and tearDown clears both the user info and
 * the account, so sign-in state does not carry into later tests.
 */
package com.evteria.knights.ui.viewpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.ui.allcomment.item.ContentItem;
import com.evteria.knights.ui.allcomment.CommentAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * knights://viewpoint_list?actId= lists the event's stories (knights.viewpoint.getViewpointList,
 * data type 8): a story of event 401 shows as its four rows; the write button opens
 * knights://publish_story for the same event.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPointListActivityTest {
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

    /**
     * Unlike the other await helpers this one does not assert. It gives up after 15 s and leaves
     * the failure to the exact count check below. idleFor advances the main looper clock by 20 ms,
     * so delayed posts also run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void eventStoriesListAndWriteButton() throws Exception {
        // a story already published for event 401 (the server's data)
        Store.get().insert("viewpoints", new JSONObject("{\"viewpoint_id\": \"vp1901\", \"uuid\": 100001, \"game_id\": 103,"
                + " \"data_type\": 8, \"act_id\": 401, \"title\": \"My tower\", \"content\": \"Forty floors high.\", \"score\": 0,"
                + " \"like_cnt\": 0, \"reply_cnt\": 0, \"view_count\": 0, \"status\": 0, \"create_time\": 1737504000000,"
                + " \"update_time\": 1737504000000}"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://viewpoint_list?actId=401"));
        final ViewPointListActivity a = Robolectric.buildActivity(ViewPointListActivity.class, intent).setup().get();
        final IRecyclerView list = a.findViewById(R.id.recycler_view);
        // Waits for at least 4 items and then asserts exactly 4, so a fifth row fails the test
        // instead of being ignored.
        await(() -> list.getIAdapter().getItemCount() >= 4);
        CommentAdapter adapter = (CommentAdapter) list.getIAdapter();
        assertEquals(4, adapter.getItemCount());
        // Index 1 must be the ContentItem, and its id and text come straight from the inserted
        // row.
        ContentItem content = (ContentItem) adapter.getData().get(1);
        assertEquals("vp1901", content.getCommentId());
        assertEquals("Forty floors high.", content.getContent());

        a.findViewById(R.id.bottom_input_text).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; its host and actId
        // must carry event 401 on to publish_story.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        Uri uri = next.getData();
        assertEquals("publish_story", uri.getHost());
        assertEquals("401", uri.getQueryParameter("actId"));
    }
}
