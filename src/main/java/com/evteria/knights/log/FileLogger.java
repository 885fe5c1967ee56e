/*
 * Writes log lines to a file through a 1024-character buffer, either as a LogSink for LogFacade or
 * directly, as CrashHandler does. The path constructor opens the given file at once. The
 * no-argument constructor goes through open(), which opens the daily file from LogManager only
 * while file logging is on. isEnabled reopens or closes the file to follow that setting and stops
 * accepting lines once the file reaches 50 MiB.
 */
package com.evteria.knights.log;

import android.util.Log;

import com.evteria.knights.log.LogFacade.LogLevel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Locale;

public class FileLogger implements LogSink {
	
	private File file = null;
	private FileWriter writer;
	private BufferedWriter bufferedWriter;

	public FileLogger() {
		open();
	}
	
	/**
	 * Opens in append mode; if this fails the writers stay null and every write is a no-op.
	 */
	public FileLogger(String path) {
		try {
			file = new File(path);
			writer = new FileWriter(path, true);
			bufferedWriter = new BufferedWriter(writer, 1024);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void error(String tag, String message, Throwable throwable) {
		write(LogLevel.ERROR, tag, message, throwable);
	}

	@Override
	public void info(String tag, String message) {
		write(LogLevel.INFO, tag, message, null);
	}

	@Override
	public void debug(String tag, String message) {
		write(LogLevel.DEBUG, tag, message, null);
	}

	@Override
	public void warn(String tag, String message, Throwable throwable) {
		write(LogLevel.WARN, tag, message, throwable);
	}
	
	/**
	 * Synchronized with close(), so lines from several threads don't interleave and a write can't
	 * overlap a close. Each line is the date, hour and minute, then the level padded to five
	 * characters, the tag and the message, ending in CRLF; a WARN from tag T gives "[WARN ]-[T]
	 * msg" after the time.
	 */
	private synchronized void write(LogLevel level, String tag, String message, Throwable throwable) {
		if (writer == null) {
			return;
		}
		if (message == null) {
			message = "";
		}
		if (throwable != null) {
			message += "\n" + Log.getStackTraceString(throwable);
		}
		try {
			Date now = new Date();
			bufferedWriter.append(String.format(Locale.US, "%1$tY/%1$tm/%1$td %1$tH:%1$tM [%2$-5s]-[%3$s] %4$s\r\n", now, level.toString(), tag, message));
			// Only ERROR and DEBUG lines are flushed at once; INFO and WARN lines wait in the
			// buffer until a later flush or close.
			if (level == LogLevel.ERROR || level == LogLevel.DEBUG) {
				bufferedWriter.flush();
			}
		} catch (Exception | OutOfMemoryError e) {
		}
	}
	
	public synchronized void close() {
		// Clearing file lets a later open() start again.
		file = null;
		if(writer != null) {
			try {
				bufferedWriter.close();
			} catch (Exception e) {
			}
			try {
				writer.close();
			} catch (Exception e) {
			}
			writer = null;
			bufferedWriter = null;
		}
	}
	
	public synchronized void open() {
		if(LogManager.getInstance().isFileLogEnabled() && file == null) {
			try {
				String logFilePath = LogManager.getInstance().getLogFilePath();
				file = new File(logFilePath);
				writer = new FileWriter(logFilePath, true);
				bufferedWriter = new BufferedWriter(writer, 1024);
			} catch (Exception e) {
				file = null;
			}
		}
	}

	@Override
	public boolean isEnabled() {
		boolean ret = false;

		if(LogManager.getInstance().isFileLogEnabled()){
			try {
				open();
				// 50 * 1024 * 1024 is 52,428,800 bytes; at that size the sink reports itself
				// disabled and LogFacade skips it.
				if(file != null && file.length() < 50 * 1024 * 1024)
					ret = true;
			} catch (Exception e) {
			}
		} else if(file != null) {
			close();
		}
		
		return ret;
	}

}
