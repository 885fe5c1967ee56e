// Stand-in for the Mi game SDK's QQ wap pay settings (com.xiaomi.gamecenter.qqwap.config, the
// maker's pay SDK, not available here): nothing to set up.
package com.xiaomi.gamecenter.qqwap.config;

import android.content.Context;

public class PaySettings {
    public static void init(Context context) {
    }
}
