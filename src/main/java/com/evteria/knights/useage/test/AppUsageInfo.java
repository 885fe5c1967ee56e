/*
 * Turns a UsageStats record into display strings for a usage row: the package name, the foreground
 * time as a clock-style string and the last-used time.
 */
package com.evteria.knights.useage.test;

import android.app.usage.UsageStats;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUsageInfo {
    public int type = 0;
    public String packageName = "null";
    public String duration = "0";
    public String lastUsed = "0";


    public static  AppUsageInfo fromUsageStats(UsageStats stats) {
        // A new formatter is made on each call; it uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        AppUsageInfo data = new AppUsageInfo();
        // For null stats, or below Lollipop, the defaults "null", "0" and "0" stay.
        if (stats != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                data.packageName = stats.getPackageName();
                data.duration = formatDuration(stats.getTotalTimeInForeground());
                data.lastUsed = sdf.format(new Date(stats.getLastTimeStamp()));
            }
        }
        return data;
    }

    /**
     * Takes milliseconds and drops the part below a second. Hours appear only when nonzero, and
     * then get a zero pad below 10 and force "00:" for empty minutes. Traces: 5000 gives "5",
     * 65000 gives "01:05", 3605000 gives "01:00:05", 45030000 gives "12:30:30".
     */
    public static String formatDuration(long mms) {
        String h = "";
        String m = "";
        String s = "";
        long ss = mms / 1000l;
        long hh = ss / 60 / 60;
        long mm = ss % 3600 / 60;
        long sss = ss % 60;

        // Records that an earlier field was zero-padded or "00:" was written; this, or a nonempty
        // minutes part, gives seconds below 10 a leading zero.
        boolean isNoTen = false;
        if (hh > 0) {
            if (hh < 10) {
                h = h + "0";
                isNoTen = true;
            }
            h = h + hh;
            h = h + ":";
            if (mm == 0) {
                h = h + "00:";
                isNoTen = true;
            }
        }

        if (mm > 0) {
            if (mm < 10) {
                m = m + "0";
                isNoTen = true;
            }
            m = m + mm;
            m = m + ":";
        }

        if (sss < 10) {
            if (isNoTen || !TextUtils.isEmpty(m)) {
                s = s + "0";
            }
        }
        s = s + sss;

        return h + m + s;
    }
}
