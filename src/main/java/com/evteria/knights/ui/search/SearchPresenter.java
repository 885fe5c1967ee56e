/*
 * Drives the search screen. It turns typed text into hints or history, runs searches and passes
 * each keyword to whichever SearchResultPresenter the view returns at that moment. searchType
 * holds the selected result type, starting at 1, and is saved with every keyword added to history,
 * so clicking a history entry can switch back to its tab. Background results arrive as Messages in
 * handleMessage and are forwarded to the SearchView.
 */
package com.evteria.knights.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.ui.search.task.SearchRankResult;
import com.evteria.knights.ui.search.task.TagSearchResult;
import com.evteria.knights.ui.search.widget.SearchHintItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BaseContext {

    private SearchView view;
    /**
     * The keyword last searched; only doSearch sets it.
     */
    private String keyword;
    private SearchHistoryManager historyManager;
    private SearchResultPresenter presenter;
    private int searchType;

    public SearchPresenter(Context context, SearchView view) {
        super(context);
        this.view = view;
        historyManager = SearchHistoryManager.getInstance(context);
        searchType = 1;
    }

    public void loadHistory() {
        // The load runs through TaskExecutors.executeLevel1, and onPostExecute delivers the result
        // on the main thread, so view calls happen there; a null or empty result leaves the view
        // as it is.
        TaskExecutors.executeLevel1(new AsyncTask<Void, Void, ArrayList<RecommendSuggestion>>() {
            @Override
            protected ArrayList<RecommendSuggestion> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<RecommendSuggestion> result) {
                onLoaded(result);
            }

            protected ArrayList<RecommendSuggestion> loadInBackground(Void... params) {
                return historyManager.loadHistory();
            }

            protected void onLoaded(ArrayList<RecommendSuggestion> result) {
                super.onPostExecute(result);
                if (!AppUtils.isListEmpty(result)) {
                    view.showHistory(result);
                }
            }
        }, new Void[0]);
    }

    /**
     * Changing the type reruns the current keyword and records it in history under the new type;
     * before any search has run, only the field changes.
     */
    public void setSearchType(int type) {
        searchType = type;
        if (!TextUtils.isEmpty(keyword)) {
            saveHistory();
            presenter = view.getPresenter();
            if (presenter != null) {
                // SearchResultPresenter.search ignores a key equal to the one it last searched, so
                // a result page that already holds this keyword is not reloaded.
                presenter.search(keyword);
            }
        }
    }

    private void saveHistory() {
        SearchHistoryManager.getInstance(context).addHistory(keyword, searchType);
    }

    public void search(String keyword) {
        // Text made only of whitespace counts as empty and brings back history instead of hints.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            view.setHintListVisibility(View.VISIBLE);
            view.setKeyword(keyword);
        } else {
            loadHistory();
        }
    }

    public void onHintClick(View view, int position) {
        if (view instanceof SearchHintItem) {
            // The keyword is read from the view's tag, so hint rows must store their keyword
            // there.
            String tag = (String) view.getTag();
            doSearch(tag);
        }
    }

    public void doSearch(String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            keyword = content;
            view.setHintListVisibility(View.GONE);
            view.setEmptyVisibility(View.GONE);
            view.showSearchWord(content);
            // The cast requires context to be an Activity; any other Context throws
            // ClassCastException.
            KeyboardUtils.hideKeyboard((Activity) context);
            historyManager.addHistory(content, searchType);
            presenter = view.getPresenter();
            if (presenter != null) {
                // The presenter is fetched again on every search because the view decides which
                // result page receives it.
                presenter.search(content.toString());
            }
        }
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            // what codes: 1 carries game tag rankings, 2 tag hints, and 152 and 153 keyword
            // suggestions.
            switch (msg.what) {
                case 1: {
                    if (msg.obj != null) {
                        SearchRankResult result = (SearchRankResult) msg.obj;
                        view.showGameTags(result.getRankList());
                    }
                }
                break;
                case 2: {
                    if (msg.obj != null) {
                        view.showHint((TagSearchResult) msg.obj);
                    }
                }
                break;
                // 152 hides history and then falls through to 153, so both codes show the
                // suggestions. obj must be a List of Strings, or toArray into String[] throws
                // ArrayStoreException.
                case 152:
                    view.hideHistory();
                    // falls through
                case 153: {
                    if (msg.obj != null) {
                        List data = (List) msg.obj;
                        view.showSuggestions((String[]) data.toArray(new String[0]));
                    }
                }
                break;
            }
        }
    }

    public void onHistoryClick(RecommendSuggestion history) {
        if (history != null) {
            view.showSearchWord(history.getName());
            // rank holds the type saved with the entry. A different type first switches tabs: rank
            // 1 gives tab 0, rank 2 gives tab 1 and anything else tab 2. doSearch then runs with
            // the name either way.
            if (history.getRank() == searchType) {
                doSearch(history.getName());
            } else {
                if (history.getRank() == 1) {
                    view.setTab(0);
                } else if (history.getRank() == 2) {
                    view.setTab(1);
                } else {
                    view.setTab(2);
                }
                doSearch(history.getName());
            }
            view.setEmptyVisibility(View.GONE);
        }
    }

    public void showKeyword(String content) {
        view.showHints(content);
    }

    /**
     * Calls the manager's saveHistory, which writes the in-memory list to the database; nothing is
     * emptied here.
     */
    public void clearHistory() {
        historyManager.saveHistory();
    }

    public int getSearchType() {
        return searchType;
    }
}
