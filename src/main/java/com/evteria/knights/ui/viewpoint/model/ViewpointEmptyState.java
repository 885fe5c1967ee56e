package com.evteria.knights.ui.viewpoint.model;

public class ViewpointEmptyState extends ViewpointItem {
    private int count;
    private int limit;

    /**
     * Count and limit are stored without range checks; type is always EMPTY.
     */
    public ViewpointEmptyState(int count, int limit) {
        this.type = ViewpointType.EMPTY;
        this.count = count;
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }
}
