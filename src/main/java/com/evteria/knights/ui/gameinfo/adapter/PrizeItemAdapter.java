/*
 * Lists prize strings under one fixed header row: position 0 is the header and each later position
 * shows prizes.get(position - 1). getItemViewType returns 0 for the header and 1 for prize rows,
 * onCreateViewHolder inflates the matching layout, and the count is always one more than the prize
 * list.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BareViewHolder;
import com.evteria.knights.ui.gameinfo.holder.PrizeItemItemHolder;

import java.util.ArrayList;
import java.util.List;

public class PrizeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> prizes = new ArrayList<>();

    private LayoutInflater inflater;

    public PrizeItemAdapter() {
        // Inflates from the application context, so the constructor needs no context argument.
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0: {
                View itemView = inflater.inflate(R.layout.game_info_prize_item_dark_header, parent, false);
                holder = new BareViewHolder(itemView);
                break;
            }
            case 1: {
                View itemView = inflater.inflate(R.layout.game_info_prize_item_dark_item, parent, false);
                holder = new PrizeItemItemHolder(itemView);
                break;
            }
        }
        return holder;
    }

    public void setPrizes(List<String> prizes) {
        if (prizes != null) {
            // Null is ignored; a non-null list is stored as given and fully redrawn.
            this.prizes = prizes;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is shown by its layout alone; a prize row at position p shows the prize at p
        // - 1.
        if (position > 0 && holder instanceof PrizeItemItemHolder) {
            ((PrizeItemItemHolder) holder).setPrizeText(prizes.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: three prizes give four rows, and an empty list still shows the header.
        return prizes.size() + 1;
    }

}
