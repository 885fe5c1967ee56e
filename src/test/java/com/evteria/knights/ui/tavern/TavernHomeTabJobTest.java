package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.widget.ViewPageTabBar;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tavern tab (the third): a tab per event from knights.winehouse.getHistoryActivityList,
 * the first-visit hint once, the tavern button on the selected event's viewpoints and the H5 link.
 */
@RunWith(RobolectricTestRunner.class)
public class TavernHomeTabJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    /** What the home screen started since the last call, by class or link. */
    private static List<String> started(Activity home) {
        List<String> out = new ArrayList<>();
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            out.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString());
        }
        return out;
    }

    @Test
    public void tavernTabShowsATabPerEventTheFirstVisitHintAndTheEventLinks() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home");
        // the user taps the third tab of the home screen's bottom bar
        Screens.find(home.getWindow().getDecorView(), ViewPageTabBar.class).get(0).getChildAt(2).performClick();
        assertTrue(Screens.await(() -> Screens.shows(home, "Tower Builders Cup") && Screens.shows(home, "Dragon Sprint")
                && home.findViewById(R.id.tavern_btn).isShown()));
        assertTrue(started(home).contains(AlertDialogActivity.class.getName()));
        assertFalse(PreferenceUtil.getBoolean("TavernFragment Tavern", true));

        // the last event's tab is selected: the tavern button opens its viewpoints
        home.findViewById(R.id.tavern_btn).performClick();
        assertEquals("[knights://viewpoint_list?actId=402&inputTitle=Tavern%20Dragon%20Sprint]", started(home).toString());
        home.findViewById(R.id.tavern_h5).performClick();
        assertEquals("[knights://openurl/https://h5.example/grocery/tavern/index.html?fs=true]", started(home).toString());
    }
}
