// Stand-in for the Mi game SDK's WeChat wap payment callback (com.xiaomi.gamecenter.wxwap, the
// maker's pay SDK, not available here).
package com.xiaomi.gamecenter.wxwap;

public interface WxWapCallback {
    void onFailure(int errorCode, String msg);

    void onSuccess(String orderId);
}
