// Stand-in for the Mi game SDK's QQ wallet checks (com.xiaomi.gamecenter.qqwap.util, the maker's
// pay SDK, not available here). No QQ wallet is reachable here, so HyQQPay.pay answers unpaid
// (-713) at once.
package com.xiaomi.gamecenter.qqwap.util;

import android.content.Context;

public class QqPayChecker {
    public static boolean isQqInstalled(Context context) {
        return false;
    }

    public static boolean isQqWapSupported(Context context) {
        return false;
    }
}
