/*
 * Opens the rank screen by deep link against a freshly reset StubServer and waits until the text
 * Dragon Race appears among the screen's texts. It then compares string positions in that text to
 * check that the titles come in the order Puzzle Tower, Knights Quest, Dragon Race.
 */
package com.evteria.knights.ui.rank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evteria.knights.Screens;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** knights://rank?type=download opens the download rank, most downloaded first. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void downloadRankIsMostDownloadedFirst() throws Exception {
        Activity rank = Screens.open("knights://rank?type=download");
        // Waiting for the last title in the expected order means the list has loaded that far
        // before the positions are compared.
        String shown = Screens.awaitText(rank, "|Dragon Race|");
        // The shown text is the assertion message, so a failure prints what the screen held.
        assertTrue(shown, shown.indexOf("|Puzzle Tower|") < shown.indexOf("|Knights Quest|"));
        assertTrue(shown, shown.indexOf("|Knights Quest|") < shown.indexOf("|Dragon Race|"));
    }
}
