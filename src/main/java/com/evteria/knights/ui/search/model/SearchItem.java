/*
 * Base for search list entries, whose subclasses pass a type code such as the keyword, suggestion
 * or more constant to the constructor.
 */
package com.evteria.knights.ui.search.model;

public abstract class SearchItem {
    public final static int TYPE_KEYWORD = 1;
    public final static int TYPE_SUGGESTION = 2;
    public final static int TYPE_MORE = 3;
    private int type;

    public SearchItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
