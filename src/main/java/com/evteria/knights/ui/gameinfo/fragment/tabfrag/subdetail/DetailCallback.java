/*
 * Receives a finished detail load, whose result may be null.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail;

import com.evteria.knights.ui.gameinfo.request.GameInfoResult;

public interface DetailCallback {
    /**
     * @param result 加载生成的结果数据，可能为NULL
     */
    void onDetailLoaded(GameInfoResult result);
}
