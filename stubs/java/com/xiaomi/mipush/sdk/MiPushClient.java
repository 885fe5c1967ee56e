// Stand-in for the MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient: registration id and message
// reports. The device never registers here, so it has no registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String getRegId(Context context) {
        return null;
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
    }
}
