package com.evteria.knights.ui.developer.callback;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import java.util.List;

/**
 * list diff回调函数
 */

public interface ListDiffCallback {

    /**
     * Passes the holder rows of one load, null when the load failed, and the screenshot previews.
     */
    void onListUpdated(List<BaseHolderData> records, List<BaseHolderData> previews);
}
