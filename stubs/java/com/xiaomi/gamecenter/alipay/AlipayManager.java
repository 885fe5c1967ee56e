// Stand-in for the Mi game SDK's Alipay payment manager (com.xiaomi.gamecenter.alipay, the maker's
// pay SDK, not available here). There is no payment service: every payment answers unpaid.
package com.xiaomi.gamecenter.alipay;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.alipay.model.OrderResult;

public class AlipayManager {
    public static final int CODE_NOT_PAID = -1;

    private static AlipayManager instance;

    public static void init(Context context, String appId, String appKey) {
        getInstance();
    }

    public static synchronized AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public void pay(Activity activity, OrderResult order, AlipayCallback callback) {
        callback.onFailure(CODE_NOT_PAID, "Payment not completed");
    }
}
