/*
 * Holds a list of selectable items together with a current position and a sort code. It is built
 * through create and changed through setters. getCurrent and getItem handle out-of-range positions
 * the same way, so any index on a non-empty list maps onto an existing item.
 */
package com.evteria.knights.ui.viewpoint.model;

import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;

import java.util.List;

/**
 * A list with a selected index and a sort type. Type is never assigned here, so getType returns
 * null. The index is stored as given and clamped only when read.
 */
public class ViewpointCarousel extends ViewpointItem {
    // Hold items.
    private List<BottomItemSelectWindow.Item> items;
    // The current index.
    private int index = 0;
    // Sort type,
    private int sortType = 3;

    /**
     * Returns null instead of an empty carousel when items is null. The list is kept by reference,
     * and index and sortType are taken unchecked.
     */
    public static ViewpointCarousel create(List<BottomItemSelectWindow.Item> items, int index, int sortType) {
        ViewpointCarousel carousel;
        if (items == null) {
            carousel = null;
        } else {
            carousel = new ViewpointCarousel();
            carousel.items = items;
            carousel.sortType = sortType;
            carousel.index = index;
        }
        return carousel;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public BottomItemSelectWindow.Item getCurrent() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Out-of-range positions snap to the nearest end: with three items, index 5 yields the
        // third and index -2 yields the first.
        if (index >= items.size()) {
            return items.get(items.size() - 1);
        } else if (index < 0) {
            return items.get(0);
        } else {
            return items.get(index);
        }
    }

    /**
     * Same lookup as getCurrent but for a position the caller gives, leaving the stored index
     * untouched.
     */
    public BottomItemSelectWindow.Item getItem(int index) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (index >= items.size()) {
            return items.get(items.size() - 1);
        } else if (index < 0) {
            return items.get(0);
        } else {
            return items.get(index);
        }
    }

    public List<BottomItemSelectWindow.Item> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public int getSortType() {
        return sortType;
    }
}
