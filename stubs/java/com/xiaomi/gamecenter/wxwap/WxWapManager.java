// Stand-in for the Mi game SDK's WeChat wap payment manager (com.xiaomi.gamecenter.wxwap, the
// maker's pay SDK, not available here). There is no payment service: every payment answers unpaid.
package com.xiaomi.gamecenter.wxwap;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.wxwap.model.WxWapOrderInfo;

public class WxWapManager {
    public static final int CODE_NOT_PAID = -1;

    private static WxWapManager instance;

    public static void init(Context context, String appId, String appKey) {
        getInstance();
    }

    public static synchronized WxWapManager getInstance() {
        if (instance == null) {
            instance = new WxWapManager();
        }
        return instance;
    }

    public void pay(Activity activity, WxWapOrderInfo orderInfo, WxWapCallback callback) {
        callback.onFailure(CODE_NOT_PAID, "Payment not completed");
    }
}
