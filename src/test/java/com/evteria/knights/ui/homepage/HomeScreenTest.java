package com.evteria.knights.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evteria.knights.R;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The launcher shows its four tabs; ?index=N delivered again selects tab N without adding tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void fourTabsAndIndexSelectsOne() {
        ActivityController<KnightsHomeActivity> controller = Robolectric.buildActivity(KnightsHomeActivity.class).setup();
        KnightsHomeActivity activity = controller.get();
        ViewPagerEx pager = activity.findViewById(R.id.view_pager);
        assertNotNull(activity.findViewById(R.id.side_bar));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("knights://home?index=2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
    }
}
