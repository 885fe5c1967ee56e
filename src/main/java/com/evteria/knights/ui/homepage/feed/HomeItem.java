/*
 * Base for JSON-built home items. It holds the item type and a string key, which subclasses assign
 * directly.
 */
package com.evteria.knights.ui.homepage.feed;

public abstract class HomeItem {
    protected ItemType type;
    protected String key;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }
}
