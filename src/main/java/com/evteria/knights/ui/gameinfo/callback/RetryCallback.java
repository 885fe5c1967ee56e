/*
 * Callback contract with a single hook that is invoked when a retry is requested.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface RetryCallback {
    public void onRetry();
}
