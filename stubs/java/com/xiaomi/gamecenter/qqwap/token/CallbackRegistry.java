// Stand-in for the Mi game SDK's QQ wap callback registry (com.xiaomi.gamecenter.qqwap.token, the
// maker's pay SDK, not available here): keeps each pay callback under a new id.
package com.xiaomi.gamecenter.qqwap.token;

import com.xiaomi.gamecenter.qqwap.PayCallback;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    private static final Map<Long, PayCallback> callbacks = new HashMap<>();
    private static long nextId = 1;

    public static synchronized long register(PayCallback callback) {
        long id = nextId++;
        callbacks.put(id, callback);
        return id;
    }
}
