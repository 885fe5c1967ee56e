/*
 * Links a result page to its loader. search starts a new query only when the keyword differs from
 * the last one, and handleMessage turns loader messages into view calls: 152 clears the page and
 * shows a first page, 153 appends a further page, and 149 calls showLoading. The runtime class of
 * the first list element decides which typed array goes to showResults.
 */
package com.evteria.knights.ui.search;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.search.model.DeveloperSearchItem;
import com.evteria.knights.ui.search.model.SearchResultItem;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.util.AppUtils;

import java.util.List;

/**
 * 搜索结果的处理
 */
public class SearchResultPresenter extends BaseContext {
    private SearchResultView view;
    /**
     * Starts out null, so the first non-null search always runs.
     */
    private String keyword;

    public SearchResultPresenter(Context context, SearchResultView view) {
        super(context);
        this.view = view;
    }

    public void search(final String key) {
        if (!TextUtils.equals(key, keyword)) {//重复的tap 当当前搜索结果处理
            // The order is: show the empty state, remember the key, drop the old rows, then ask
            // the view to load.
            view.showEmpty();
            keyword = key;
            view.clearResults();
            view.search(key);
        }
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 152: { // first page
                    view.clearResults();
                    if (msg.obj != null) {
                        List data = (List) msg.obj;
                        if (!AppUtils.isListEmpty(data)) {
                            // Only the first element is checked, and the whole list is copied into
                            // an array of its type, so a list with mixed kinds throws
                            // ArrayStoreException. Anything that is neither a SearchResultItem nor
                            // a UserSearchItem is cast as DeveloperSearchItem.
                            if (data.get(0) instanceof SearchResultItem) {
                                view.showResults((SearchResultItem[]) data.toArray(new SearchResultItem[0]));
                            } else if (data.get(0) instanceof UserSearchItem) {
                                view.showResults((UserSearchItem[]) data.toArray(new UserSearchItem[0]));
                            } else {
                                view.showResults((DeveloperSearchItem[]) data.toArray(new DeveloperSearchItem[0]));
                            }
                        }
                    }
                }
                break;
                // Unlike 152, the old rows stay, so this page is added after the rows already
                // shown.
                case 153: { // further page
                    if (msg.obj != null) {
                        List data = (List) msg.obj;
                        if (!AppUtils.isListEmpty(data)) {
                            if (data.get(0) instanceof SearchResultItem) {
                                view.showResults((SearchResultItem[]) data.toArray(new SearchResultItem[0]));
                            } else if (data.get(0) instanceof UserSearchItem) {
                                view.showResults((UserSearchItem[]) data.toArray(new UserSearchItem[0]));
                            } else {
                                view.showResults((DeveloperSearchItem[]) data.toArray(new DeveloperSearchItem[0]));
                            }
                        }
                    }
                }
                break;
                case 149: // empty result
                    view.showLoading();
                    break;
            }
        }
    }
}
