// Stand-in for the Mi game SDK's Alipay payment callback (com.xiaomi.gamecenter.alipay, the
// maker's pay SDK, not available here).
package com.xiaomi.gamecenter.alipay;

public interface AlipayCallback {
    void onFailure(int errorCode, String errorMsg);

    void onSuccess(String orderId);
}
