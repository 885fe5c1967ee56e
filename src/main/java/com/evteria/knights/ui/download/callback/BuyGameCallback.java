/*
 * Single-method callback handing a BuyGameInfo to whoever implements onGameBought.
 */
package com.evteria.knights.ui.download.callback;

import com.evteria.knights.payment.data.BuyGameInfo;

public interface BuyGameCallback {
    public void onGameBought(BuyGameInfo buyGameInfo);
}
