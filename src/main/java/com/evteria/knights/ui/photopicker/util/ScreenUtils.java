/*
 * Converts dip to pixels by the display density, rounded to the nearest pixel, and gives the
 * screen width in pixels.
 */
package com.evteria.knights.ui.photopicker.util;

import android.content.Context;

/**
 * Screen sizes for the photo picker's grid.
 */
public class ScreenUtils {

    public static int dipToPx(Context context, float dip) {
        // For example, 3 dip at density 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
