package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** knights://game_developer shows the game's developer page from .../developer/for_game. */
@RunWith(RobolectricTestRunner.class)
public class GameDeveloperActivityTest {

    @Before
    public void setUp() {
        GameInfoTestSupport.reset(0);
    }

    @Test
    public void developerPageShowsTheStudioAndItsGames() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("knights://game_developer?gameId=101&developerId=201&developerType=1"));
        final GameDeveloperActivity activity = Robolectric.buildActivity(GameDeveloperActivity.class, intent).setup().get();
        // texts collects only visible TextViews, so this waits until the loaded name is actually
        // on screen, not just set.
        await(() -> texts(activity.findViewById(R.id.container)).contains("Evteria Games"));
        assertTrue(activity.findViewById(R.id.developer_game_list).isShown());
    }

    @Test
    public void missingDeveloperTypeClosesThePage() {
        // gameId alone, no developerId or developerType.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_developer?gameId=101"));
        GameDeveloperActivity activity = Robolectric.buildActivity(GameDeveloperActivity.class, intent).setup().get();
        // Finishing during setup, with no waiting, shows the check runs as the page is created.
        assertTrue(activity.isFinishing());
    }
}
