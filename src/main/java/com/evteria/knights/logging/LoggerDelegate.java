package com.evteria.knights.logging;

/**
 * Contract that Logger forwards to; createLogger returns the LogConfig that callers then adjust in
 * place.
 */
public interface LoggerDelegate {
    void logObject(Object object);

    LogConfig createLogger(String name);

    void logFormat(String format, Object... objects);

    void logThrowable(Throwable throwable, String format, Object... objects);

    void debugFormat(String format, Object... objects);
}
