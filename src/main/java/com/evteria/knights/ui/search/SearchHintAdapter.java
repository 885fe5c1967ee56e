/*
 * Feeds the search screen's hint list, which mixes keyword hints (type 1), saved history rows
 * (type 2) and a clear-history row (type 3). The view type is the item's own getType.
 * createItemView inflates the layout for that type and gives history and clear rows the shared
 * SearchItemListener, and bindItemView fills hint and history rows. removeItem drops a single
 * entry and animates only that row.
 */
package com.evteria.knights.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.model.KeywordSearchItem;
import com.evteria.knights.ui.search.model.SearchItem;
import com.evteria.knights.ui.search.model.SuggestionSearchItem;
import com.evteria.knights.ui.search.widget.SearchHintItem;
import com.evteria.knights.ui.search.widget.SearchHistoryClearItem;
import com.evteria.knights.ui.search.widget.SearchHistoryItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class SearchHintAdapter extends BaseListAdapter<SearchItem> {

    private LayoutInflater inflater;
    /**
     * Handed to history and clear rows only when they are created, so it must be set before the
     * list builds rows; rows built earlier keep the old value.
     */
    private SearchItemListener listener;

    public SearchHintAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setListener(SearchItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // 1: hint, 2: history, 3: clear history
        if (viewType == 1) {
            view = inflater.inflate(R.layout.wid_search_hint_item, parent, false);
        } else if (viewType == 2) {
            SearchHistoryItem historyItem = (SearchHistoryItem) inflater.inflate(R.layout.wid_search_history_item, parent, false);
            historyItem.setListener(listener);
            view = historyItem;
        } else if (viewType == 3) {
            SearchHistoryClearItem searchHistoryClearItem = (SearchHistoryClearItem) inflater.inflate(R.layout.wid_search_history_clear_item, parent, false);
            searchHistoryClearItem.setListener(listener);
            view = searchHistoryClearItem;
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, SearchItem item) {
        // Type 3 has no case here, so the clear row shows only what its layout sets. Hint rows
        // receive just the keyword string, not the item.
        switch (item.getType()) {
            case 1:
                if (view instanceof SearchHintItem) {
                    ((SearchHintItem) view).bind(((KeywordSearchItem) item).getKeyword(), position);
                }
                break;
            case 2:
                if (view instanceof SearchHistoryItem) {
                    ((SearchHistoryItem) view).bind((SuggestionSearchItem) item, position);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        SearchItem item = getItem(position);
        return item == null ? -1 : item.getType();
    }

    public void removeItem(SearchItem item) {
        if (item != null) {
            // indexOf finds the first element that equals the item; a null or absent item changes
            // nothing. notifyItemRemoved at that index animates that single row instead of
            // redrawing the whole list.
            int index = dataList.indexOf(item);
            if (index != -1) {
                dataList.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
}
