/*
 * Wraps a keyword string as a search list entry tagged with the keyword type.
 */
package com.evteria.knights.ui.search.model;

public class KeywordSearchItem extends SearchItem {
    private String keyword;

    public KeywordSearchItem(String keyword) {
        super(SearchItem.TYPE_KEYWORD);
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
