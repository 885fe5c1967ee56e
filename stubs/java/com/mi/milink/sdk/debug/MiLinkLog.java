// Stand-in for the MiLink SDK's com.mi.milink.sdk.debug.MiLinkLog: the SDK's log level masks.
package com.mi.milink.sdk.debug;

public class MiLinkLog {
    private static int logcatTraceLevel = 63;
    private static int fileTraceLevel = 63;

    public static void setLogcatTraceLevel(int level) {
        logcatTraceLevel = level;
    }

    public static void setFileTraceLevel(int level) {
        fileTraceLevel = level;
    }

    public static int getLogcatTraceLevel() {
        return logcatTraceLevel;
    }

    public static int getFileTraceLevel() {
        return fileTraceLevel;
    }
}
