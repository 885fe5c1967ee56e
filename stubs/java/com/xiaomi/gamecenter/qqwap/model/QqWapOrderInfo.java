// Stand-in for the Mi game SDK's QQ wap order (com.xiaomi.gamecenter.qqwap.model, the maker's pay
// SDK, not available here): what HyQQPay.pay hands to its pay screen.
package com.xiaomi.gamecenter.qqwap.model;

import java.io.Serializable;

public class QqWapOrderInfo implements Serializable {
    private String orderId;
    private String amount;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
