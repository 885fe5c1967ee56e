/*
 * Appends timestamped, levelled text lines through a buffered writer, serialising writes on the
 * instance lock. Lines are written only while the writer field is non-null; otherwise every call
 * is dropped without output.
 */
package com.evteria.knights.report.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    private FileWriter writer = null;
    private BufferedWriter bufferedWriter = null;

    public static enum LogLevel {
        NONE, ERROR, DEBUG
    }

    public void error(String tag, String msg, Throwable e) {
        write(LogLevel.ERROR, tag, msg, e);
    }


    public void debug(String tag, String msg) {
        write(LogLevel.DEBUG, tag, msg, null);
    }

    private synchronized void write(LogLevel logLevel, String tag, String msg, Throwable e) {
        if (writer != null) {
            if (msg == null) {
                msg = "";
            }
            // The stack trace goes after a newline, so one entry can span several lines.
            if (e != null) {
                String stack = Log.getStackTraceString(e);
                msg += "\n" + stack;
            }
            try {
                final Date date = new Date();
                // Layout is year/month/day hour:minute, the level left-justified to five
                // characters in brackets, then the tag, the message and CRLF.
                bufferedWriter.append(String.format(Locale.US, "%1$tY/%1$tm/%1$td %1$tH:%1$tM [%2$-5s]-[%3$s] %4$s\r\n", date, logLevel.toString(), tag, msg));
                // Both levels the public methods use match here, so every line is flushed right
                // away.
                if (logLevel == LogLevel.ERROR || logLevel == LogLevel.DEBUG) {
                    bufferedWriter.flush();
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }
}
