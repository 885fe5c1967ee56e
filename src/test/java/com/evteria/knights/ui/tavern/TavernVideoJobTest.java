/*
 * Checks that event 402's video starts by itself on the single-event page, on wifi, only while the
 * page is resumed. Each test sets the network to wifi, gives the event a relative video url, opens
 * the page and counts the VideoPlayerPlugin views under the window's decor view. The second test
 * pauses the activity after the rows appear but before the delayed play check fires. It expects no
 * player after two seconds of looper time, then one player after resume.
 */
package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/** On wifi an ended event's video plays by itself once its row rests in view (TavernScrollHelper). */
@RunWith(RobolectricTestRunner.class)
public class TavernVideoJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        // frames come 16 ms apart, so the player's endless loading spinner lets the looper settle
        ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    @Test
    public void theEventsVideoPlaysOnItsOwnOnWifi() throws Exception {
        // The network type is set before the page is built, since autoplay depends on it.
        Screens.network(ConnectivityManager.TYPE_WIFI);
        // Only videoInfo is replaced on the seeded event row; its url is relative.
        Store.get().find("activities", "actId", 402)
                .put("videoInfo", new JSONObject().put("videoId", "vid402").put("url", "video/v402.mp4"));
        Activity page = Robolectric.buildActivity(TavernSingleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=402"))).setup().get();
        View root = page.getWindow().getDecorView();
        // the list rests: the play check runs half a second later
        assertTrue(Screens.await(() -> Screens.find(root, VideoPlayerPlugin.class).size() == 1));
        List<VideoPlayerPlugin> players = Screens.find(root, VideoPlayerPlugin.class);
        assertEquals("http://media.example/video/v402.mp4", players.get(0).getVideoUrl());
    }

    @Test
    public void aPausedPageStartsNoVideoUntilItResumes() throws Exception {
        Screens.network(ConnectivityManager.TYPE_WIFI);
        Store.get().find("activities", "actId", 402)
                .put("videoInfo", new JSONObject().put("videoId", "vid402").put("url", "video/v402.mp4"));
        ActivityController<TavernSingleActivity> controller = Robolectric.buildActivity(TavernSingleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=402"))).setup();
        View root = controller.get().getWindow().getDecorView();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // paused once the rows are laid out, while the half-second play check is still queued
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
        controller.pause();
        // Two seconds of looper time is far past the half-second play check, so a player would
        // exist by now had the pause not held it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, Screens.find(root, VideoPlayerPlugin.class).size());
        controller.resume();
        // After resume the check runs again and exactly one player appears.
        assertTrue(Screens.await(() -> Screens.find(root, VideoPlayerPlugin.class).size() == 1));
    }
}
