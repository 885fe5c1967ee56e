package com.evteria.knights.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.evteria.knights.Screens;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The home video feed (knights.viewpoint.getChannelList) and the video lists its headers open. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void videoTabShowsTheChannel() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        // Clicks every TextView reading exactly Video in the home window, which switches to the
        // video tab.
        for (TextView tab : Screens.find(home.getWindow().getDecorView(), TextView.class)) {
            if (tab.getText().toString().equals("Video")) {
                tab.performClick();
            }
        }
        assertTrue(Screens.await(() -> Screens.shows(home, "Daily video")));
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the second video under the first one's head of two lines
    public void sectionListsOpenByLink() throws Exception {
        // Section types 1, 2 and 5 each show a list containing a known video; each link gives its
        // own sectionId, channelId and title.
        Activity normal = Screens.open("knights://video_list?sectionType=1&sectionId=2&channelId=1&title=Videos");
        assertTrue(Screens.await(() -> Screens.shows(normal, "Canyon run in 90 seconds")));
        Activity daily = Screens.open("knights://video_list?sectionType=2&sectionId=1&channelId=1&title=Daily");
        assertTrue(Screens.await(() -> Screens.shows(daily, "Tower floor 20 solved")));
        Activity topic = Screens.open("knights://video_list?sectionType=5&sectionId=3&channelId=1&title=Topic");
        assertTrue(Screens.await(() -> Screens.shows(topic, "Canyon run in 90 seconds")));
        // A sectionType that is not a number, with no other parameters, leaves the activity
        // finishing instead of showing a list.
        assertTrue(Screens.open("knights://video_list?sectionType=x").isFinishing());
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the second video under the first one's head of two lines
    public void turnedListShowsOnce() throws Exception {
        // The intent is built by hand and pinned to KnightsVideoListActivity so the controller
        // stays available for recreate.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_list?sectionType=1&sectionId=2&channelId=1&title=Videos"));
        intent.setClass(RuntimeEnvironment.getApplication(), KnightsVideoListActivity.class);
        ActivityController<KnightsVideoListActivity> list = Robolectric.buildActivity(KnightsVideoListActivity.class, intent).setup();
        assertTrue(Screens.await(() -> Screens.shows(list.get(), "Canyon run in 90 seconds")));
        // the screen turns: the list is restored, not added a second time
        list.recreate();
        // Advances the main looper clock by two seconds so work the recreated activity posted with
        // a delay runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.await(() -> Screens.shows(list.get(), "Canyon run in 90 seconds")));
        // Exactly one fragment after recreate: the restored one, with none added on top by the new
        // onCreate.
        assertEquals(1, list.get().getFragmentManager().getFragments().size());
    }
}
