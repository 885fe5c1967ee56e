/*
 * Feeds AppUsageInfo rows to a RecyclerView. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder, which inflate the row layout and pass each item to
 * AppUsageHolder.bind.
 */
package com.evteria.knights.useage.test;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

import java.util.ArrayList;
import java.util.List;

public class AppUsageAdapter extends RecyclerView.Adapter {

    protected List<AppUsageInfo> items = new ArrayList<>();
    protected RecyclerView recyclerView;

    public AppUsageAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public AppUsageHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context; attachToRoot is false because the RecyclerView
        // adds the row itself.
        View itemView = LayoutInflater.from(KnightsApp.getAppContext()).inflate(R.layout.app_usage_list_item,parent,false);
        return new AppUsageHolder(itemView);
    }

    /**
     * The given list is stored by reference, not copied, so later changes to it reach the adapter;
     * null is ignored and the current items stay.
     */
    public void setItems(List<AppUsageInfo> items) {
        if (items != null) {
            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so any recycled holder fits any position.
        return 1000;
    }

    public void bindHolder(AppUsageHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns AppUsageHolder.
        bindHolder((AppUsageHolder) holder, position);
    }
}
