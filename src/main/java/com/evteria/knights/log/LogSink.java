package com.evteria.knights.log;

/**
 * Output target for LogFacade, which checks isEnabled before handing over each message.
 */
public interface LogSink {
	void info(String tag, String message);
	void error(String tag, String message, Throwable throwable);
	void debug(String tag, String message);
	void warn(String tag, String message, Throwable throwable);
	boolean isEnabled();
}
