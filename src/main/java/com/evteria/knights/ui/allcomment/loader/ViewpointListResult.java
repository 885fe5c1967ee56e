/*
 * Holds a page of comment rows plus the server's total record count. Emptiness is judged on the
 * rows alone, so a page whose viewpoints all failed conversion is empty even when totalCount is
 * positive.
 */
package com.evteria.knights.ui.allcomment.loader;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class ViewpointListResult extends LoadResult<List<ItemBase>> {
    private int totalCount;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
