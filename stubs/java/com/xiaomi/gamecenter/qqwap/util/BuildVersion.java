// Stand-in for the Mi game SDK's QQ wap build info (com.xiaomi.gamecenter.qqwap.util, the maker's
// pay SDK, not available here): nothing to read.
package com.xiaomi.gamecenter.qqwap.util;

import android.content.Context;

public class BuildVersion {
    public static void init(Context context) {
    }
}
