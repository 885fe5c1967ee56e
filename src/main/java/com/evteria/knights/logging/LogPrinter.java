package com.evteria.knights.logging;

/**
 * Six-level output contract behind LogConfig. AndroidLogPrinter, the default, implements it, and
 * so does ThreadedLogPrinter, which LogSettings.setLevel installs.
 */
public interface LogPrinter {

    public void debug(String tag, String message);

    public void error(String tag, String message);

    public void warn(String tag, String message);

    public void info(String tag, String message);

    public void verbose(String tag, String message);

    public void wtf(String tag, String message);

}
