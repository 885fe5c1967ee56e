package com.evteria.knights.ui.viewpoint.model;

public class ViewpointEmptyState extends ViewpointItem {
    private int height;
    private int color;

    /**
     * Height and color are stored without range checks; type is always EMPTY.
     */
    public ViewpointEmptyState(int height, int color) {
        this.type = ViewpointType.EMPTY;
        this.height = height;
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public int getColor() {
        return color;
    }
}
