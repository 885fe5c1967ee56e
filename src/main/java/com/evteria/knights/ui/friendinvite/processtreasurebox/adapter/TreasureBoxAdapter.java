/*
 * Adapter for the treasure box strip. It holds a list of FriendInviteEvent items and one shared
 * selected position. It maps TreasureBoxInfo items to treasure box rows and every other item to
 * blank rows, then passes the same selected position to each row on bind. setItems replaces both
 * values together and refreshes the whole list.
 */
package com.evteria.knights.ui.friendinvite.processtreasurebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;
import com.evteria.knights.ui.friendinvite.holder.BaseInviteHolder;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;
import com.evteria.knights.ui.friendinvite.processtreasurebox.holder.BlankItemHolder;
import com.evteria.knights.ui.friendinvite.processtreasurebox.holder.TreasureBoxListItemHolder;

import java.util.ArrayList;
import java.util.List;

public class TreasureBoxAdapter extends RecyclerView.Adapter {

    /**
     * setItems stores the caller's list as is, so later changes to that list show up on the next
     * bind.
     */
    protected List<FriendInviteEvent> items = new ArrayList<>();
    /**
     * The same value goes to every row, and each treasure box compares it with its own limit
     * count.
     */
    protected int selectedPosition = 0;
    protected InviteActionListener listener;
    private LayoutInflater inflater;

    public TreasureBoxAdapter(Context context, InviteActionListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    // 1000: blank item, 1001: treasure box item
    public BaseInviteHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        BaseInviteHolder holder = null;
        // Handles the two view types that getItemViewType returns.
        switch (viewType) {
            case 1000:
                view = inflater.inflate(R.layout.invite_process_blank_item, parent, false);
                holder = new BlankItemHolder(view);
                break;
            case 1001:
                view = inflater.inflate(R.layout.invite_process_list_item, parent, false);
                holder = new TreasureBoxListItemHolder(view, listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseInviteHolder) holder, position);
    }

    public void bindItem(BaseInviteHolder holder, int position) {
        int selectedPosition;
        FriendInviteEvent item;
        selectedPosition = this.selectedPosition;
        item = items.get(position);
        holder.bind(item, position, selectedPosition);
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        FriendInviteEvent item = items.get(position);
        // Any item that is not a TreasureBoxInfo, such as a BlankItemInfo, gets the blank layout.
        if (item instanceof TreasureBoxInfo) {
            itemType = 1001;
        } else {
            itemType = 1000;
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FriendInviteEvent> inputItems, int selectPosition) {
        // A null list is ignored, and the selected position stays unchanged as well.
        if (inputItems != null) {
            this.items = inputItems;
            this.selectedPosition = selectPosition;
            // Rebinds every row because a new selected position can change the state of every box.
            notifyDataSetChanged();
        }
    }
}
