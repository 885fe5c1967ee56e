package com.evteria.knights.ui.achievement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evteria.knights.Screens;
import com.evteria.knights.ui.achievement.activity.GameHolyCupActivity;
import com.evteria.knights.ui.achievement.activity.HolyCupListActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cup screens: a user's cups by game (HolyCupListActivity, knights.honor.getUserHolyCupList)
 * and one game's cups (GameHolyCupActivity as the game page starts it, knights.honor.getGameHolyCupList).
 */
@RunWith(RobolectricTestRunner.class)
public class HolyCupScreensJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        Screens.signIn(100001);
    }

    @Test
    public void userCupListShowsTheGamesWithCups() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolyCupListActivity.class)
                .putExtra("uuid", 100001L).putExtra("isActive", true);
        Activity a = Robolectric.buildActivity(HolyCupListActivity.class, intent).setup().get();
        Screens.awaitText(a, "Knights Quest");
    }

    @Test
    public void gameCupPageShowsTheGainedCups() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameHolyCupActivity.start(home, 100001L, 101L, true, 5, 2, false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(GameHolyCupActivity.class, intent).setup().get();
        Screens.awaitText(a, "Puzzle solver");
    }
}
