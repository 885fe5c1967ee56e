/*
 * Supplies developer search results to a list: each row is inflated from one layout, and its
 * SearchDeveloperItem view fills itself from the item and its position.
 */
package com.evteria.knights.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.model.DeveloperSearchItem;
import com.evteria.knights.ui.search.widget.SearchDeveloperItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

/**
 * 开发商搜索结果Adapter
 */
public class SearchDeveloperAdapter extends BaseListAdapter<DeveloperSearchItem> {
    private LayoutInflater inflater;

    public SearchDeveloperAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Passing false for attach leaves adding the row to the list itself; the parent only
        // supplies layout parameters.
        return inflater.inflate(R.layout.wid_search_developer_item, parent, false);
    }

    @Override
    public void bindItemView(View view, int position, DeveloperSearchItem item) {
        // The cast assumes the layout's root view is a SearchDeveloperItem; any other root would
        // throw ClassCastException here.
        SearchDeveloperItem itemView = (SearchDeveloperItem) view;
        itemView.bind(item, position);
    }
}
