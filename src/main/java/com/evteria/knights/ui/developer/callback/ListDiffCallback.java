package com.evteria.knights.ui.developer.callback;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import java.util.List;

/**
 * list diff回调函数
 */

public interface ListDiffCallback {

    /**
     * Both the previous and the new list are passed, so the receiver can compare them after an
     * update.
     */
    void onListUpdated(List<BaseHolderData> oldList, List<BaseHolderData> newList);
}
