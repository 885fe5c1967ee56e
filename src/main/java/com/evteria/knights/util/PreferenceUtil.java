package com.evteria.knights.util;

import android.content.SharedPreferences;

import com.evteria.knights.logging.LogSettings;

import java.util.Map;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs() {
        return AppUtils.getDefaultPrefs();
    }

    public static boolean hasPreference(String key) {
        return prefs().contains(key);
    }

    public static void removePreference(String key) {
        prefs().edit().remove(key).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void logDefaultPreferences() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            LogSettings.logObjectTagged("PreferenceUtil", entry.getKey() + "=" + entry.getValue());
        }
    }
}
