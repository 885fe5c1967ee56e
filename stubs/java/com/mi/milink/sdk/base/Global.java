// Stand-in for the MiLink SDK's com.mi.milink.sdk.base.Global: keeps the context and app info
// that the SDK is initialised with.
package com.mi.milink.sdk.base;

import android.content.Context;

import com.mi.milink.sdk.data.ClientAppInfo;

public class Global {
    private static Context context;
    private static ClientAppInfo clientAppInfo;

    public static void init(Context ctx, ClientAppInfo info) {
        context = ctx == null ? null : ctx.getApplicationContext();
        clientAppInfo = info;
    }

    public static Context getContext() {
        return context;
    }

    public static ClientAppInfo getClientAppInfo() {
        return clientAppInfo;
    }
}
