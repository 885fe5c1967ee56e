// Stand-in for the Mi game SDK's Alipay payment manager (com.xiaomi.gamecenter.alipay, the maker's
// pay SDK, not available here). There is no payment service: every payment answers unpaid, unless a
// test's own call (payNextOrder) has the next one paid: its order (the order id comes as the
// message) is then marked paid at the stand-in server, as the pay service would tell it.
package com.xiaomi.gamecenter.alipay;

import android.app.Activity;
import android.content.Context;

import com.evteria.stubserver.Store;
import com.xiaomi.gamecenter.alipay.model.OrderResult;

public class AlipayManager {
    public static final int CODE_NOT_PAID = -1;

    private static AlipayManager instance;
    private static boolean payNext;

    /** Tests only: the next payment is completed. */
    public static void payNextOrder() {
        payNext = true;
    }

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
        if (payNext) {
            payNext = false;
            try {
                Store.get().find("orders", "orderId", order.getMessage()).put("paid", true);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onSuccess(order.getMessage());
            return;
        }
        callback.onFailure(CODE_NOT_PAID, "Payment not completed");
    }
}
