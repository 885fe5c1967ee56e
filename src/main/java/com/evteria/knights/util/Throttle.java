/*
 * Reports whether a call comes within 1000 ms of the previous one, using static state shared by
 * all callers.
 */
package com.evteria.knights.util;

public class Throttle {
    private static long lastCallTime = 0L;
    private static int throttleIntervalMs = 1000; //节流间隔

    /**
     * 短时间内重复访问的操作节流
     */
    public static boolean isRapidCall() {
        long currentTime = System.currentTimeMillis();
        // Every call updates lastCallTime, including throttled ones. With calls at 0, 800 and 1600
        // ms, the first returns false (the stored time starts at 0) and the later two return true.
        if (currentTime - lastCallTime <= throttleIntervalMs) {
            lastCallTime = currentTime;
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }
}
