/*
 * Operations a result page offers to SearchResultPresenter; T is the kind of item its list shows.
 */
package com.evteria.knights.ui.search;

import com.evteria.knights.PageMarker;

public interface SearchResultView<T> extends PageMarker {
    void search(String keyword);

    void showLoading();

    void showEmpty();

    void clearResults();

    void showResults(T[] results);
}
