// Stand-in for the Mi game SDK's QQ wap start-up (com.xiaomi.gamecenter.qqwap.util, the maker's
// pay SDK, not available here): nothing to start.
package com.xiaomi.gamecenter.qqwap.util;

import android.content.Context;

public class SdkInitializer {
    public static void init(Context context) {
    }
}
