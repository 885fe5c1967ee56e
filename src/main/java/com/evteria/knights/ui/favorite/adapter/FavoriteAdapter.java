/*
 * Holds the favorites shown by the list, inflates one favorite_item row per holder, and passes
 * each item and its position to FavoriteItemHolder.bind. Within this class the list changes only
 * in addItems, which also toggles an optional empty view.
 */
package com.evteria.knights.ui.favorite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.favorite.holder.FavoriteItemHolder;
import com.evteria.knights.ui.favorite.model.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的游戏列表的adapter
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteItemHolder> {

    /**
     * Replaced by a new list on each addItems call rather than changed in place.
     */
    protected List<FavoriteItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    private View emptyView;

    public FavoriteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(FavoriteItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FavoriteItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FavoriteItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.favorite_item, parent, false);
        return new FavoriteItemHolder(v);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Does nothing when no empty view was set. INVISIBLE rather than GONE keeps the empty view's
     * layout space while items exist.
     */
    private void updateEmptyView(){
        if(items.isEmpty()){
            if(emptyView != null){
                emptyView.setVisibility(View.VISIBLE);
            }
        }else{
            if(emptyView != null){
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the current items into a new list, appends the page, swaps it in, then rebinds every
     * row. Example: 10 items plus a page of 7 gives 17 rows, and an empty page on an empty list
     * shows the empty view. A null argument only refreshes the empty view.
     */
    public void addItems(List<FavoriteItem> addItems){
        if(addItems == null){
            updateEmptyView();
            return;
        }
        List<FavoriteItem> updateItems = new ArrayList<>(this.items);
        updateItems.addAll(addItems);
        this.items = updateItems;
        notifyDataSetChanged();
        updateEmptyView();
    }

    public void bindItem(FavoriteItemHolder holder, final int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
