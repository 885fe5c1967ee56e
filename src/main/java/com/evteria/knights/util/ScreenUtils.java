package com.evteria.knights.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evteria.knights.KnightsApp;

/**
 * Screen sizes and unit conversions in pixels, from the app's display metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return KnightsApp.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDimensionPixelSize(int resId) {
        return KnightsApp.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = KnightsApp.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Height of a single portrait preview: 16:9 over the screen width less the side margins.
     */
    public static int getPreviewHeight() {
        return (getScreenWidth() - dpToPx(26.67f)) * 16 / 9;
    }
}
