/*
 * Keeps a process-wide map from non-empty string keys to long timestamps, reachable through a
 * lazily created shared instance. Null or empty keys are ignored on write and read back as 0, as
 * is any key never stored.
 */
package com.evteria.knights.ui.module;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TimeCache {
    private volatile static TimeCache instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static TimeCache getInstance() {
        if (instance == null) {
            synchronized (TimeCache.class) {
                if (instance == null) {
                    instance = new TimeCache();
                }
            }
        }
        return instance;
    }

    private ConcurrentHashMap<String, Long> timestamps;

    public TimeCache() {
        timestamps = new ConcurrentHashMap<>();
    }

    public void put(String key, long timestamp) {
        if (!TextUtils.isEmpty(key)) {
            timestamps.put(key, timestamp);
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            timestamps.remove(key);
        }
    }

    public long get(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Long timestamp = timestamps.get(key);
        return timestamp == null ? 0 : timestamp;
    }

    public void clear() {
        timestamps.clear();
    }
}
