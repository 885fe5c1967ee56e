/*
 * Runs the two cup screens under Robolectric against the stub server and waits for text that the
 * server's data yields. Each test builds an activity from an intent. The list test clicks a game
 * row and replays the intent the list started into GameHolyCupActivity, so the game page gets the
 * extras the list hands over. Another test goes through GameHolyCupActivity.start, and the last
 * feeds a deep link whose gameId is not a number.
 */
package com.evteria.knights.ui.achievement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.achievement.activity.GameHolyCupActivity;
import com.evteria.knights.ui.achievement.activity.HolyCupListActivity;
import com.evteria.knights.ui.achievement.holder.CupListGameCupHolder;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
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

    /**
     * Runs before each test. The reset must follow start so every test sees the same starting
     * data, and signing in afterwards makes 100001 the current user whose cups the screens ask
     * for.
     */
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
        // setup() takes the activity from create to resume, but the server's answer arrives later,
        // so awaitText polls instead of asserting at once.
        Activity a = Robolectric.buildActivity(HolyCupListActivity.class, intent).setup().get();
        Screens.awaitText(a, "Knights Quest");
    }

    @Test
    public void aGameWithTwoCupsOpensFromTheUserCupList() throws Exception {
        // Dragon Race has two cups; its page opens with the counter that the list hands over
        Store.get().insert("cup_activations", new JSONObject().put("uuid", 100001).put("gameId", 102));
        // The activation row is inserted before the list activity is built, so it is already in
        // the store when the list asks the stub server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolyCupListActivity.class)
                .putExtra("uuid", 100001L).putExtra("isActive", true);
        Activity a = Robolectric.buildActivity(HolyCupListActivity.class, intent).setup().get();
        Screens.awaitText(a, "Dragon Race");
        // Walks every cup row in the window and clicks the info area of the Dragon Race row only.
        // If no row matched, nothing would be started and the next step would get no intent.
        for (CupListGameCupHolder row : Screens.find(a.getWindow().getDecorView(), CupListGameCupHolder.class)) {
            if (((TextView) row.findViewById(R.id.cup_game_name)).getText().toString().equals("Dragon Race")) {
                row.findViewById(R.id.cup_info_area).performClick();
            }
        }
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built by hand into a fresh GameHolyCupActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(GameHolyCupActivity.class, next).setup().get();
        Screens.awaitText(game, "Canyon king");
    }

    @Test
    public void gameCupPageShowsTheGainedCups() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a plain host activity lets start() build the intent as real callers do.
        // The intent is then read back from the host's shadow and built into the page.
        GameHolyCupActivity.start(home, 100001L, 101L, true, 5, 2, false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(GameHolyCupActivity.class, intent).setup().get();
        Screens.awaitText(a, "Puzzle solver");
    }

    @Test
    public void aLinkWithANonNumericGameIdShowsTheEmptyState() throws Exception {
        // No extras are set, so the game id can only come from the link's data URI. With
        // gameId=abc the page is expected to show its empty view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameHolyCupActivity.class)
                .setData(Uri.parse("knights://holycup_game?gameId=abc"));
        Activity a = Robolectric.buildActivity(GameHolyCupActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
    }
}
