package com.evteria.knights.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared text and image widgets of the feed and comment rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** A placeholder with no size of its own, such as a plain colour, draws at the view's size. */
    @Test
    public void roundImageDrawsColourPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundImageView view = new RoundImageView(activity, null);
        view.setImageDrawable(new ColorDrawable(Color.GRAY));
        view.layout(0, 0, 100, 60);
        view.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
    }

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
