/*
 * Reads the free bytes of the primary external storage through StatFs, and turns any exception on
 * the way, such as an unreadable path, into a result of 0.
 */
package com.evteria.knights.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储空间
 */
public class SdCardUtils {

    /**
     * 外部存储可用字节数，不可用时为0
     */
    public static long getSdCardAvailableSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
