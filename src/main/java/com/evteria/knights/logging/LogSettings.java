/*
 * Static helpers that route messages to Logger, prefixing "tag: " in the tagged variants, and that
 * hold the bitmask ThreadedLogPrinter reads to filter levels. Only the untagged logObject, error
 * and logError catch exceptions; the other helpers let exceptions reach the caller.
 */
package com.evteria.knights.logging;

import com.mi.milink.sdk.client.ipc.ClientLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LogSettings {
    private final static HashMap<Integer, Long> lastLogTimes = new HashMap<Integer, Long>();
    private final static HashMap<Integer, String> tags = new HashMap<Integer, String>();
    private static AtomicInteger counter = new AtomicInteger(1);

    /**
     * Routed to Logger.debugFormat, with the message passed as the format and no arguments.
     */
    public static final void warn(String message) {
        Logger.debugFormat(message);
    }

    public static final void logObject(String message) {
        try {
            Logger.logObject(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final void error(String message, Throwable throwable) {
        try {
            Logger.logThrowable(throwable, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void logError(String message) {
        try {
            Logger.traceFormat(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void warnTagged(String tag, String message) {
        Logger.debugFormat(tag + ": " + message);
    }

    public static final void logObjectTagged(String tag, String message) {
        Logger.logObject(tag + ": " + message);
    }

    public static final void errorTagged(String tag, String message) {
        Logger.traceFormat(tag + ": " + message);
    }

    public static final void infoTagged(String tag, String message) {
        Logger.logFormat(tag + ": " + message);
    }

    public static final void logFormat(String format) {
        Logger.logFormat(format);
    }

    public static final void logThrowable(String tag, Throwable throwable) {
        Logger.logThrowable(throwable, tag);
    }

    public static final void logThrowableTagged(String tag, String message, Throwable throwable) {
        Logger.logThrowable(throwable, tag + ": " + message);
    }

    public static final void logThrowable(Throwable throwable) {
        Logger.logThrowable(throwable, "");
    }

    /**
     * Bitmask of enabled levels read by ThreadedLogPrinter: 1 verbose, 2 debug, 4 info, 8 warn and
     * wtf, 16 error; 63 sets all six low bits.
     */
    private static int level = 63;

    /**
     * Values outside 1 to 63 fall back to 63. Each call replaces Logger's delegate with a fresh
     * config, so settings from any earlier createLogger are lost. For example, 18 is 16 + 2, which
     * lets only error and debug through ThreadedLogPrinter.
     */
    public static void setLevel(int newLevel) {
        if (newLevel > 63 || newLevel < 1) {
            newLevel = 63;
        }
        Logger.createLogger("KNIGHT_LOG").setDepth(1).setOffset(1).disable().setPrinter(new ThreadedLogPrinter()).setMaxLevel();
        level = newLevel;
        // The same value also becomes ClientLog's logcat trace level.
        ClientLog.setLogcatTraceLevel(newLevel);
    }

    public static int getLevel() {
        return level;
    }
}
