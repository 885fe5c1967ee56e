/*
 * Receives SetUserInfoTask outcomes: onCode gets failure codes and onResult gets results with
 * retCode 0.
 */
package com.evteria.knights.ui.register;

import com.evteria.knights.subscribe.ResultListener;

public interface SetUserInfoListener extends ResultListener<SetUserInfoResult> {
    @Override
    public void onCode(int retCode);

    public void onResult(SetUserInfoResult result);
}
