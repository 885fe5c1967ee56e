/*
 * Result model adding a settable order ID and notify URL to the inherited message and detail; both
 * start null until set.
 */
package com.xiaomi.gamecenter.alipay.model;

public class OrderResult extends BaseResult {

    private String orderId;
    private String notifyUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

}
