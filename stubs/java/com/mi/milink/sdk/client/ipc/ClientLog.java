// Stand-in for the MiLink SDK's com.mi.milink.sdk.client.ipc.ClientLog: the client side's log
// level mask.
package com.mi.milink.sdk.client.ipc;

public class ClientLog {
    private static int logcatTraceLevel = 63;

    public static void setLogcatTraceLevel(int level) {
        logcatTraceLevel = level;
    }

    public static int getLogcatTraceLevel() {
        return logcatTraceLevel;
    }
}
