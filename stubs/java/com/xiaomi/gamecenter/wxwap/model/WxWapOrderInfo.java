// Stand-in for the Mi game SDK's WeChat wap order (com.xiaomi.gamecenter.wxwap.model, the maker's
// pay SDK, not available here).
package com.xiaomi.gamecenter.wxwap.model;

import java.io.Serializable;

public class WxWapOrderInfo implements Serializable {
    private String orderId;
    private String amount;
    private String productName;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
