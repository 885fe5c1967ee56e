/*
 * Holds one page of played-game models together with the server's total record count for the whole
 * list.
 */
package com.evteria.knights.ui.personal.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.personal.model.PlayGameInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class PlayGameListResult extends LoadResult<ArrayList<PlayGameInfoModel>> {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is delegated to AppUtils.isListEmpty on the data, which the loader can leave
        // null when the reply has no games.
        return AppUtils.isListEmpty(getData());
    }
}
