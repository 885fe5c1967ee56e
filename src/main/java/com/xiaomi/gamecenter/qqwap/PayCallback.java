/*
 * Receives the payment outcome: a string on success, or a code and description on failure.
 */
package com.xiaomi.gamecenter.qqwap;

public interface PayCallback {
    public abstract void onSuccess(String str) ;

    public abstract void onFailure(int code,String desc);
}
