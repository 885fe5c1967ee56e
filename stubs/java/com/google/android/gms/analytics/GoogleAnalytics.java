// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics, Play services,
// not on Maven Central): hands out trackers; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's XML configuration (R.xml.global_tracker). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
