// Stand-in for the Mi game SDK's QQ wap error messages (com.xiaomi.gamecenter.qqwap.error, the
// maker's pay SDK, not available here).
package com.xiaomi.gamecenter.qqwap.error;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodes {
    public static final Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(-713, "QQ wallet is not available");
    }
}
