package com.evteria.knights.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evteria.knights.R;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher shows its four tabs; ?index=N delivered again selects tab N without adding tabs; a link
 * (extra_action_url) delivered again is opened.
 */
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

    /** The link of the next ACTION_VIEW the screen started, or null when it started none. */
    private static String nextOpened(KnightsHomeActivity activity) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && !Intent.ACTION_VIEW.equals(started.getAction()));
        return started == null ? null : started.getDataString();
    }

    /** A push's link delivered to the running home screen opens that link, not the one it was started with. */
    @Test
    public void actionUrlDeliveredAgainOpensTheNewLink() {
        Intent first = new Intent(Intent.ACTION_MAIN).putExtra("extra_action_url", PushMessageActivity.buildPageUrl(1));
        ActivityController<KnightsHomeActivity> controller = Robolectric.buildActivity(KnightsHomeActivity.class, first).setup();
        assertEquals(PushMessageActivity.buildPageUrl(1), nextOpened(controller.get()));

        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("extra_action_url", PushMessageActivity.buildPageUrl(4)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushMessageActivity.buildPageUrl(4), nextOpened(controller.get()));
    }
}
