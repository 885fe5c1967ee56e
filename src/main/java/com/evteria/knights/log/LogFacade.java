/*
 * Static entry point for app logging. Each call fills in the default tag "Knights" and turns a
 * null message into "null"; dispatch then filters by level and sends the message to every
 * registered LogSink that reports itself enabled. The sink list is filled once at class load, with
 * a LogcatLogger only on debug builds, so on release builds the calls reach no sink.
 */
package com.evteria.knights.log;

import com.evteria.knights.KnightsApp;

import java.util.ArrayList;

public final class LogFacade {
	
	public static enum LogLevel {
		NONE, ERROR, INFO, DEBUG, WARN
	}
	
	/**
	 * Threshold used by dispatch: a message passes when its code is at most this value, and -1
	 * blocks all of them. At 2, codes 0 (error), 1 (info) and 2 (debug) pass.
	 */
	private static byte level = 2;
	
	private static ArrayList<LogSink> loggers = new ArrayList<LogSink>(1);

	static {
		// Runs LogManager setup, including its directory creation, before any message is
		// dispatched.
		LogManager.getInstance().init();
		if(KnightsApp.isDebugBuild()) {
			loggers.add(new LogcatLogger());
		}
	}

	public static void debug(String tag, String msg) {
		dispatch((byte) 2, tag == null ? "Knights" : tag, msg == null ? "null" : msg, null);
	}

	public static void info(String msg) {
		dispatch((byte) 1, "Knights", msg == null ? "null" : msg, null);
	}

	public static void info(String tag, String msg) {
		dispatch((byte) 1, tag == null ? "Knights" : tag, msg == null ? "null" : msg, null);
	}

	public static void warn(String msg) {
		dispatch((byte) 3, "Knights", msg == null ? "null" : msg, null);
	}

	public static void warn(String tag, String msg) {
		dispatch((byte) 3, tag == null ? "Knights" : tag, msg == null ? "null" : msg, null);
	}

	public static void error(String tag, Throwable e) {
		// Sent with error code 0 and an empty message; the throwable carries the details.
		dispatch((byte) 0, tag == null ? "Knights" : tag, "", e);
	}

	public static void error(String msg) {
		dispatch((byte) 0, "Knights", msg == null ? "null" : msg, null);
	}

	public static void error(String tag, String msg) {
		dispatch((byte) 0, tag == null ? "Knights" : tag, msg == null ? "null" : msg, null);
	}
	
	public static void error(String tag, String msg, Throwable throwable) {
		dispatch((byte) 0, tag == null ? "Knights" : tag, msg == null ? "null" : msg, throwable);
	}

	private static synchronized void dispatch(byte messageLevel, String tag, String msg, Throwable throwable) {
		try {
			// An exception from one sink ends the loop for this message, so later sinks miss it;
			// the catch keeps logging failures from reaching callers.
			if (loggers != null && !loggers.isEmpty() && level != -1 && messageLevel <= level) {
				for (LogSink logger : loggers) {
					if (logger.isEnabled()) {
						switch (messageLevel) {
						case 3:
							logger.warn(tag, msg, throwable);
							break;
						case 0:
							logger.error(tag, msg, throwable);
							break;
						case 1:
							logger.info(tag, msg);
							break;
						case 2:
							logger.debug(tag, msg);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
}
