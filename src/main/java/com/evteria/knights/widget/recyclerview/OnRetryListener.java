/*
 * Declares a single no-argument callback, onRetry, for retry requests.
 */
package com.evteria.knights.widget.recyclerview;

public interface OnRetryListener {
    void onRetry();
}
