/*
 * LogPrinter that checks each level against the bitmask from LogSettings.getLevel and writes every
 * message that passes to both an SLF4J logger and logcat. Calls made on the main thread are posted
 * to a shared handler thread so the write happens off it, while calls from other threads write
 * inline. info always writes inline, on any thread. verbose writes at debug level and wtf at warn
 * level.
 */
package com.evteria.knights.logging;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mi.milink.sdk.base.CustomHandlerThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadedLogPrinter implements LogPrinter {

    /**
     * One SLF4J logger named after this class, shared by all instances; the tag reaches only
     * logcat.
     */
    static Logger logger = LoggerFactory.getLogger(ThreadedLogPrinter.class);

    /**
     * Shared worker thread whose processMessage ignores messages, so only posted Runnables do any
     * work.
     */
    static CustomHandlerThread handlerThread = new CustomHandlerThread("CustomLogAdapter") {
        @Override
        protected void processMessage(Message msg) {
        }
    };

    @Override
    public void debug(final String tag, final String message) {
        // Bit 2 gates debug. Posted writes run later, so a main-thread message can appear after
        // messages that other threads logged after it.
        if ((LogSettings.getLevel() & 2) > 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handlerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.debug(message);
                        Log.d(tag, message);
                    }
                });
            } else {
                logger.debug(message);
                Log.d(tag, message);
            }
        }
    }

    @Override
    public void error(final String tag, final String message) {
        if ((LogSettings.getLevel() & 16) > 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handlerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.error(message);
                        Log.e(tag, message);
                    }
                });
            } else {
                logger.error(message);
                Log.e(tag, message);
            }
        }
    }

    @Override
    public void warn(final String tag, final String message) {
        if ((LogSettings.getLevel() & 8) > 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handlerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.warn(message);
                        Log.w(tag, message);
                    }
                });
            } else {
                logger.warn(message);
                Log.w(tag, message);
            }
        }
    }

    @Override
    public void info(String tag, String message) {
        // Bit 4 gates info, which never posts and so always writes on the caller's thread, the
        // main thread included.
        if ((LogSettings.getLevel() & 4) > 0) {
            logger.info(message);
            Log.i(tag, message);
        }
    }

    @Override
    public void verbose(final String tag, final String message) {
        // Bit 1 gates verbose, which reaches SLF4J and logcat at debug level.
        if ((LogSettings.getLevel() & 1) > 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handlerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.debug(message);
                        Log.d(tag, message);
                    }
                });
            } else {
                logger.debug(message);
                Log.d(tag, message);
            }
        }
    }

    @Override
    public void wtf(final String tag, final String message) {
        // Uses bit 8, the same bit as warn, so enabling warn also enables wtf; the output goes out
        // at warn level rather than through Log.wtf.
        if ((LogSettings.getLevel() & 8) > 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handlerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.warn(message);
                        Log.w(tag, message);
                    }
                });
            } else {
                logger.warn(message);
                Log.w(tag, message);
            }
        }
    }
}
