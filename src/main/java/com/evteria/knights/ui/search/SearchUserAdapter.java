/*
 * Shows player search results: each row is inflated from one layout, and its SearchUserItem view
 * binds itself from the item and its position.
 */
package com.evteria.knights.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.ui.search.widget.SearchUserItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

/**
 * 用户搜索的结果
 */
public class SearchUserAdapter extends BaseListAdapter<UserSearchItem> {

    private LayoutInflater inflater;

    public SearchUserAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wid_search_user_item, parent, false);
    }

    @Override
    public void bindItemView(View view, int position, UserSearchItem item) {
        // The cast assumes the layout's root view is a SearchUserItem.
        SearchUserItem itemView = (SearchUserItem) view;
        itemView.bind(item, position);
    }
}
