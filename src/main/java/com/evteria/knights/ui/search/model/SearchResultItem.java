/*
 * Base for search results, with a type code that stays 0 until setType assigns one.
 */
package com.evteria.knights.ui.search.model;

public class SearchResultItem {
    public static final int ITEM_GAME = 1;
    public static final int ITEM_TAG = 2;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
