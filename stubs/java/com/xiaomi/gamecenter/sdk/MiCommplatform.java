// Stand-in for the Mi game SDK's com.xiaomi.gamecenter.sdk.MiCommplatform (the maker's billing and
// account SDK, not available here): only its initialisation, which keeps the app info.
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiCommplatform {
    private static MiAppInfo appInfo;

    public static void Init(Context context, MiAppInfo info) {
        appInfo = info;
    }
}
