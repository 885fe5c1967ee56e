/*
 * Static entry point that forwards every call to one LoggerDelegate. createLogger swaps in a fresh
 * DefaultLoggerDelegate and returns its LogConfig, which replaces any earlier configuration.
 * logFormat goes to the delegate's logThrowable with a null throwable, while traceFormat goes to
 * the delegate's logFormat.
 */
package com.evteria.knights.logging;

public final class Logger {

    private static LoggerDelegate delegate = new DefaultLoggerDelegate();

    private Logger() {
    }

    public static LogConfig createLogger(String name) {
        delegate = new DefaultLoggerDelegate();
        return delegate.createLogger(name);
    }

    public static void logObject(Object object) {
        delegate.logObject(object);
    }

    public static void logFormat(String format, Object... objects) {
        delegate.logThrowable(null, format, objects);
    }

    public static void logThrowable(Throwable throwable, String format, Object... objects) {
        delegate.logThrowable(throwable, format, objects);
    }

    public static void debugFormat(String format, Object... objects) {
        delegate.debugFormat(format, objects);
    }

    public static void traceFormat(String format, Object... objects) {
        delegate.logFormat(format, objects);
    }
}
