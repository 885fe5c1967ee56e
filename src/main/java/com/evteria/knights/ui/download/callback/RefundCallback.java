/*
 * Refund outcome: onRefundSuccess when accepted, onBack for any other result.
 */
package com.evteria.knights.ui.download.callback;

public interface RefundCallback {
    public void onRefundSuccess();

    public void onBack();
}
