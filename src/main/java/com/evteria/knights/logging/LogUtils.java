/*
 * Small helpers for strings and stack traces that accept null, used by the logging package.
 */
package com.evteria.knights.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class LogUtils {
    static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * The same object or two nulls are equal. Otherwise the lengths must match; two Strings then
     * use String.equals, and other sequences are compared char by char, so "ab" equals a
     * StringBuilder holding "ab".
     */
    static boolean equals(CharSequence charSequence1, CharSequence charSequence2) {
        if (charSequence1 == charSequence2)
            return true;
        if (charSequence1 == null || charSequence2 == null)
            return false;
        int length = charSequence1.length();
        if (length != charSequence2.length())
            return false;
        if (charSequence1 instanceof String && charSequence2 instanceof String) {
            return charSequence1.equals(charSequence2);
        } else {
            for (int i = 0; i < length; i++) {
                if (charSequence1.charAt(i) != charSequence2.charAt(i))
                    return false;
            }
            return true;
        }
    }

    /**
     * Returns an empty string for null, and also when an UnknownHostException appears anywhere in
     * the cause chain, so host-lookup failures produce no trace text; otherwise returns the full
     * printed trace.
     */
    static String getStackTraceString(Throwable e) {
        if (e != null) {
            Throwable originCause = e;
            do {
                if (originCause instanceof UnknownHostException) {
                    return "";
                }
                originCause = originCause.getCause();
            } while (originCause != null);

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        return "";
    }
}
