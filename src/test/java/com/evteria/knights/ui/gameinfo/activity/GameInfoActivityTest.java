package com.evteria.knights.ui.gameinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game page opened by its knights:// link loads the game from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    private GameInfoActivity open(long gameId, int waitSteps) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=" + gameId));
        ActivityController<GameInfoActivity> controller = Robolectric.buildActivity(GameInfoActivity.class, intent).setup();
        GameInfoActivity activity = controller.get();
        // the game and the feed counts load on background threads; their results post to the main looper
        for (int i = 0; i < waitSteps && activity.gameInfoActData == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gamePageShowsTheGame() throws Exception {
        GameInfoActivity activity = open(101, 600);
        assertEquals(101, activity.gameId);
        assertEquals("Knights Quest", activity.gameInfoActData.getName());
        assertEquals("Knights Quest", activity.mTitleBar.getTitleTv().getText().toString());
        assertTrue(activity.mDownloadBtn.isDownloadable());
    }

    @Test
    public void unknownGameLeavesThePageWithoutData() throws Exception {
        GameInfoActivity activity = open(999, 100);
        assertEquals(null, activity.gameInfoActData);
        assertTrue(activity.mBottomArea.getVisibility() != View.VISIBLE || activity.mDownloadBtn.getText() == null);
    }
}
