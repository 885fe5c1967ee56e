/*
 * A search list entry that carries only the more type code.
 */
package com.evteria.knights.ui.search.model;

public class SearchMoreItem extends SearchItem {
    public SearchMoreItem() {
        super(SearchItem.TYPE_MORE);
    }
}
