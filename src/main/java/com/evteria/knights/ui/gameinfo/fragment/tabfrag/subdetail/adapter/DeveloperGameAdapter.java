/*
 * Shows a developer's games, all with one row type. Each row view is inflated from a single layout
 * and wrapped in a BaseListAdapter.ItemViewHolder. Binding casts that view to
 * GameDeveloperGameItem, so the layout's root must be that class or a ClassCastException follows.
 * setItems replaces the list and redraws.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.view.GameDeveloperGameItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeveloperGameAdapter extends RecyclerView.Adapter {

    private List<GameInfoData> items = new ArrayList<>();
    private LayoutInflater inflater;

    public DeveloperGameAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wid_game_developer_game_item, parent, false);
        return new BaseListAdapter.ItemViewHolder(view, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseListAdapter.ItemViewHolder) holder, position);
    }

    public void bindHolder(BaseListAdapter.ItemViewHolder holder, int position) {
        ((GameDeveloperGameItem) holder.itemView).bind(items.get(position), position);
        // Recycled views can be rebound to other games, so the listener is read from the item view
        // after bind and set again on every bind.
        holder.itemView.setOnClickListener(((GameDeveloperGameItem) holder.itemView).clickListener);
    }

    /**
     * A null list is ignored, and a non-null list is kept by reference, not copied.
     */
    public void setItems(List<GameInfoData> list) {
        if (list != null) {
            items = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
