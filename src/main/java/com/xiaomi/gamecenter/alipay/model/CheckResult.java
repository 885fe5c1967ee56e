/*
 * Result model adding a read-only reason to the inherited message and detail.
 */
package com.xiaomi.gamecenter.alipay.model;

public class CheckResult extends BaseResult {
    private String reason;

    public String getReason() {
        return reason;
    }

}
