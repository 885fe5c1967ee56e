/*
 * Callbacks that history rows and the clear-history row send back to the search screen: open one
 * entry, clear everything, or delete a single entry.
 */
package com.evteria.knights.ui.search;

import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.ui.search.model.SuggestionSearchItem;

public interface SearchItemListener {
    void onHistoryItemClick(RecommendSuggestion history);

    void onClearHistory();

    void onDeleteHistory(SuggestionSearchItem item);
}
