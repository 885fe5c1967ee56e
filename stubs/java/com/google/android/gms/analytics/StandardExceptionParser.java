// Stand-in for Google Analytics' com.google.android.gms.analytics.StandardExceptionParser: a
// short description of a crash (exception class, where it was thrown, thread).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StackTraceElement[] st = cause.getStackTrace();
        String where = st.length > 0 ? " (@" + st[0].getClassName() + ":" + st[0].getMethodName() + ":" + st[0].getLineNumber() + ")" : "";
        return cause.getClass().getSimpleName() + where + " {" + threadName + "}";
    }
}
