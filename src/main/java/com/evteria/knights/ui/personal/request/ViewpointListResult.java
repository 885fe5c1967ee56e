/*
 * Holds one page of viewpoint summaries with the page index, data type and server total set by
 * ViewpointListLoader.
 */
package com.evteria.knights.ui.personal.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class ViewpointListResult extends LoadResult<ArrayList<ViewpointSummary>> {
    private int page;
    private int dataType;
    /**
     * The server's record count for the whole list, not the size of this page.
     */
    private int totalCount;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public boolean isEmpty() {
        // A null list and an empty list both count as empty.
        return AppUtils.isListEmpty(getData());
    }
}
