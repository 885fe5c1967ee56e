/*
 * Callback contract that shows a list of gift code rows and reports a received gift with its code
 * and total.
 */
package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;

import java.util.List;

public interface GiftCodeCallback {
    public void showGiftCodes(List<GiftCodeHolderData> viewList);

    public void onGiftReceived(long gameId, long uuid, String code, int total);
}
