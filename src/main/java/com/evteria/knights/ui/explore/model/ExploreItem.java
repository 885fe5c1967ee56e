/*
 * Common base for explore entries, holding the id, type, trace id and visibility flag that every
 * subclass shares. Each subclass answers isEmpty itself, saying whether it has enough data to
 * show.
 */
package com.evteria.knights.ui.explore.model;

public abstract class ExploreItem {
    protected String itemId;
    protected ItemType itemType;
    private String traceId;
    private boolean visible;

    public String getItemId() {
        return itemId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public abstract boolean isEmpty();
}
