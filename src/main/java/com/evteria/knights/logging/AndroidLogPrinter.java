/*
 * Default LogPrinter, created lazily by LogConfig.getPrinter when no printer is set. Each level
 * writes straight to the matching android.util.Log method on the calling thread, with no
 * filtering.
 */
package com.evteria.knights.logging;

import android.util.Log;

class AndroidLogPrinter implements LogPrinter {

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }
}
