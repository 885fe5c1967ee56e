/*
 * logObject and debugFormat print at debug, and logFormat prints at info. logThrowable prints at
 * error with the stack trace appended, or at info when no throwable is given. createLogger
 * replaces tag and config together, so one delegate serves one logger name at a time.
 */
package com.evteria.knights.logging;

import android.util.Log;

/**
 * Logger's delegate: formats each message and hands it to the config's printer under the
 * logger's name. An enabled config prefixes the thread name.
 */
class DefaultLoggerDelegate implements LoggerDelegate {
    private String tag = "KNIGHT_LOG";
    private LogConfig config = new LogConfig();

    @Override
    public LogConfig createLogger(String name) {
        // Configs returned earlier are discarded; print consults only the newest.
        tag = name;
        config = new LogConfig();
        return config;
    }

    @Override
    public void logObject(Object object) {
        print(Log.DEBUG, String.valueOf(object));
    }

    @Override
    public void logFormat(String format, Object... objects) {
        print(Log.INFO, format(format, objects));
    }

    @Override
    public void logThrowable(Throwable throwable, String format, Object... objects) {
        String message = format(format, objects);
        if (throwable != null) {
            message += "\n" + Log.getStackTraceString(throwable);
            print(Log.ERROR, message);
        } else {
            print(Log.INFO, message);
        }
    }

    @Override
    public void debugFormat(String format, Object... objects) {
        print(Log.DEBUG, format(format, objects));
    }

    private static String format(String format, Object... objects) {
        if (format == null) {
            return "null";
        }
        // Without arguments the format string is returned as it is, so a literal % in a plain
        // message is not parsed.
        return objects == null || objects.length == 0 ? format : String.format(format, objects);
    }

    private void print(int priority, String message) {
        // The mode is read on each call, so changing the config affects the very next message.
        if (config.getMode() == LogMode.NONE) {
            return;
        }
        if (config.isEnabled()) {
            message = "[" + Thread.currentThread().getName() + "] " + message;
        }
        LogPrinter printer = config.getPrinter();
        switch (priority) {
            case Log.ERROR:
                printer.error(tag, message);
                break;
            case Log.INFO:
                printer.info(tag, message);
                break;
            // Any priority other than ERROR and INFO goes to the debug printer, DEBUG included.
            default:
                printer.debug(tag, message);
                break;
        }
    }
}
