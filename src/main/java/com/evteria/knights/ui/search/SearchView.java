/*
 * Screen operations that SearchPresenter calls: switching result tabs, showing or hiding the hint
 * list, history, suggestions, game tags and the empty state. getPresenter returns the
 * SearchResultPresenter that searches go to, and SearchPresenter handles a null return by skipping
 * the search.
 */
package com.evteria.knights.ui.search;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.search.model.RankItem;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.ui.search.task.TagSearchResult;

import java.util.ArrayList;

public interface SearchView extends PageMarker {
    void setTab(int tab);

    void setHintListVisibility(int visibility);

    void showHint(TagSearchResult result);

    void setKeyword(String content);

    void showHistory(ArrayList<RecommendSuggestion> history);

    void showSuggestions(String[] suggestions);

    void showSearchWord(String word);

    void showGameTags(ArrayList<RankItem> tags);

    void showHints(String word);

    void hideHistory();

    SearchResultPresenter getPresenter();

    void setEmptyVisibility(int visibility);
}
