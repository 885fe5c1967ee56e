/*
 * Feeds a list of treasure items into a RecyclerView and picks one of two holder types per item
 * from how many goods it offers. getItemViewType inspects the item, and onCreateViewHolder passes
 * the chosen type on to createHolder. onBindViewHolder hands the item, its position and the
 * current list size to the holder's bind. All holders share the one listener given to the
 * constructor.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.data.TreasureItemInfo;

import java.util.ArrayList;
import java.util.List;

public class TreasureBoxAdapter extends RecyclerView.Adapter {
    protected List<TreasureItemInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private TreasureBoxListener listener;

    public TreasureBoxAdapter(Context context, TreasureBoxListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TreasureBoxBaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Type 1001 builds the multi-goods holder; 1000 and any other value fall through to the
     * single-item holder.
     */
    public TreasureBoxBaseHolder createHolder(ViewGroup parent, int viewType) {
        TreasureBoxBaseHolder holder;
        switch (viewType) {
            // item with several goods to choose one from
            case 1001:
                holder = new TreasureBoxMultiOneItemHolder(
                        inflater.inflate(R.layout.treasure_box_multi_one_item,
                                parent, false), listener);
                break;
            default:
                holder = new TreasureBoxItemHolder(
                        inflater.inflate(R.layout.treasure_box_single_item,
                                parent, false), listener);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        TreasureItemInfo item = items.get(position);
        // An item with two or more goods gets 1001, and one goods or an empty list gets 1000. So
        // only items with at least two goods reach the holder that reads goods index 0 without a
        // check.
        if (item.getGoods().size() > 1) {
            return 1001;
        } else {
            return 1000;
        }
    }

    /**
     * Stores the given list itself rather than a copy and redraws every row; a null argument is
     * ignored and the previous list stays.
     */
    public void setItems(List<TreasureItemInfo> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void bindHolder(TreasureBoxBaseHolder holder, int position) {
        holder.bind(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
