/*
 * Wraps a recommend suggestion as a search list entry tagged with the suggestion type, and
 * getSuggestion returns that same object.
 */
package com.evteria.knights.ui.search.model;

public class SuggestionSearchItem extends SearchItem {
    private RecommendSuggestion suggestion;

    public SuggestionSearchItem(RecommendSuggestion suggestion) {
        super(SearchItem.TYPE_SUGGESTION);
        this.suggestion = suggestion;
    }

    public RecommendSuggestion getSuggestion() {
        return suggestion;
    }
}
