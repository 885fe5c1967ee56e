// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: accepts values and
// hits; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
