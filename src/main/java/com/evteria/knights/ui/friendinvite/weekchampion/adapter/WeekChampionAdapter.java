/*
 * Lists week champion entries in a RecyclerView with a single view type and layout, each row a
 * WeekChampionListItemHolder. onCreateViewHolder delegates to createHolder and onBindViewHolder to
 * bindHolder. bindHolder passes the entry, its position and the list size so the holder can tell
 * the first and last rows apart.
 */
package com.evteria.knights.ui.friendinvite.weekchampion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.holder.BaseInviteHolder;
import com.evteria.knights.ui.friendinvite.weekchampion.holder.WeekChampionListItemHolder;
import com.evteria.knights.ui.friendinvite.weekchampion.model.WeekChampionItem;

import java.util.ArrayList;
import java.util.List;

public class WeekChampionAdapter extends RecyclerView.Adapter {

    protected RecyclerView recyclerView;
    protected List<WeekChampionItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    public WeekChampionAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseInviteHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseInviteHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.week_champion_list_item, parent, false);

        return new WeekChampionListItemHolder(view);
    }

    public void bindHolder(BaseInviteHolder holder, int position) {
        // The list size is passed so the holder can hide the connecting line after the last row.
        holder.bind(items.get(position), position, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The given list is kept as it is, not copied, and every row is redrawn; null leaves the
     * current list in place.
     */
    public void setItems(List<WeekChampionItem> items) {
        if (items != null) {
            this.items = items;

            notifyDataSetChanged();
        }
    }
}
