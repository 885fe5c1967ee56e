package com.evteria.knights.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared text and image widgets of the feed and comment rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Every text set is formatted, a second one before any draw too: its newlines are dropped. */
    @Test
    public void remainderCountFormatsEachText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemainderCountTextView view = new RemainderCountTextView(activity);
        view.setText("Great duels\nand music");
        view.setText("Short story\nbut fun");
        assertEquals("Short storybut fun", view.getText().toString());
    }
}
