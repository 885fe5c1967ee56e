// Stand-in for the Mi game SDK's QQ wap analytics (com.xiaomi.gamecenter.qqwap.analytics, the
// maker's pay SDK, not available here): nothing is sent.
package com.xiaomi.gamecenter.qqwap.analytics;

import android.content.Context;

public class Analytics {
    public static void init(Context context) {
    }
}
