package com.evteria.knights.ui.homepage.feed;

/**
 * Base for list rows; position (the module id), count (the topic id) and size are plain ints that
 * start at 0.
 */
public abstract class ListItem {
    private ItemViewType type;
    private int position;
    private int count;
    private int size;

    /**
     * VideoListItem uses this to drop videos that have nothing to show.
     */
    public abstract boolean isEmpty();

    public ItemViewType getType() {
        return type;
    }

    public void setType(ItemViewType type) {
        this.type = type;
    }

    public int getModuleId() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTopicId() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
