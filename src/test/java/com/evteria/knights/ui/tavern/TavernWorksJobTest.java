/*
 * Seeds 25 works for event 401 and opens its page. The list is then scrolled 150 px at a time
 * while every visible text is collected, until the oldest title, Run 1, has been seen. All 25
 * titles must appear, and that needs the second page to load once the list reaches its end.
 */
package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An event's works come a page (20) at a time (knights.winehouse.getWorksList), the next at the list's end. */
@RunWith(RobolectricTestRunner.class)
public class TavernWorksJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void worksLoadAPageAtATimeToTheEnd() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 25; i++) {
            // create_time grows with i, so Run 25 is the newest and listed first, and Run 1 the
            // oldest and listed last.
            Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "run" + i).put("act_id", 401)
                    .put("uuid", 100002).put("title", "Run " + i).put("create_time", now + i)
                    .put("video_info", new JSONObject().put("url", "http://app.example/run" + i + ".mp4")));
        }
        TavernSingleActivity page = Robolectric.buildActivity(TavernSingleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=401"))).setup().get();
        Screens.awaitText(page, "Run 25");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Each round's texts are wrapped in | marks, so "|Run 1|" cannot match Run 10 to Run 19.
        String shown = "";
        // Stops once Run 1 has been seen, or after 400 rounds of a 150 px scroll, a looper idle
        // and a 50 ms sleep.
        for (int i = 0; i < 400 && !shown.contains("|Run 1|"); i++) {
            list.scrollBy(0, 150);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown += "|" + String.join("|", Screens.texts(page.getWindow().getDecorView())) + "|";
        }
        // the first page ends with the 20th newest (Run 6), the second brings the rest
        for (int i = 1; i <= 25; i++) {
            assertTrue(shown, shown.contains("|Run " + i + "|"));
        }
    }
}
