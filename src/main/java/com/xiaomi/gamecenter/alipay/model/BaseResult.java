/*
 * Abstract serializable base for result models, holding a message and detail that both start as
 * empty strings rather than null.
 */
package com.xiaomi.gamecenter.alipay.model;

import java.io.Serializable;

public abstract class BaseResult implements Serializable {
    private String message = "";
    private String detail = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }
}
