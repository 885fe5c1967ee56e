/*
 * Shows a ranking list of RankUser items in RankUserInfoItemHolder rows. getItemViewType sends
 * RankUserDetail items to type 1000 and all other users to 1001. createItemHolder inflates the
 * blank layout for 1000 and the user layout otherwise, and bindViewHolder passes each holder its
 * item and position. setItems replaces the list and redraws it.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.RankUser;
import com.evteria.knights.ui.gameinfo.data.RankUserDetail;
import com.evteria.knights.ui.gameinfo.holder.RankUserInfoItemHolder;

import java.util.ArrayList;
import java.util.List;

public class RankUserAdapter extends RecyclerView.Adapter {
    protected List<RankUser> items = new ArrayList<>();

    private LayoutInflater inflater;

    private GameInfoView listener;

    public RankUserAdapter(GameInfoView listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RankUserInfoItemHolder createItemHolder(ViewGroup parent, int viewType) {
        RankUserInfoItemHolder rankUserInfoItemHolder;
        switch (viewType) {
            case 1000:
                View emptyView = inflater.inflate(R.layout.duration_rank_item_blank, parent, false);
                // The blank row's holder gets a null listener, while content rows get the
                // GameInfoView listener.
                rankUserInfoItemHolder = new RankUserInfoItemHolder(emptyView, null);
                break;
            // Any type other than 1000, which here means 1001, gets the user row layout.
            default:
                View contentView = inflater.inflate(R.layout.duration_rank_user_item, parent, false);
                rankUserInfoItemHolder = new RankUserInfoItemHolder(contentView, listener);
                break;
        }
        return rankUserInfoItemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RankUserInfoItemHolder) holder, position);
    }

    public void bindViewHolder(RankUserInfoItemHolder holder, int position) {
        // Both layouts share one holder class, so binding is the same call for every row.
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        RankUser item = items.get(position);
        // Detail items are the ones drawn with the blank layout.
        if (item instanceof RankUserDetail) {
            return 1000;
        } else {
            return 1001;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<RankUser> items) {
        // Null leaves the current list; a non-null list is stored as given and fully redrawn.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
