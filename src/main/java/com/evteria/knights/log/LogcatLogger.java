/*
 * LogSink that writes to Android logcat and is active whenever LogManager.isEnabled holds, that
 * is, on debug builds or when forced.
 */
package com.evteria.knights.log;

import android.util.Log;

public class LogcatLogger implements LogSink {

	public LogcatLogger() {
		
	}
	
	@Override
	public void error(String tag, String message, Throwable throwable) {
		// Chooses the overload by whether a throwable is present; warn below passes its throwable
		// on as given.
		if(throwable != null) {
			Log.e(tag, message, throwable);
		} else {
			Log.e(tag, message);
		}
	}

	@Override
	public void info(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void debug(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public void warn(String tag, String message, Throwable throwable) {
		Log.w(tag, message, throwable);
	}

	@Override
	public boolean isEnabled() {
		return LogManager.getInstance().isEnabled();
	}

}
