/*
 * Feeds a list of FriendInviteSelectItem rows into a RecyclerView for the select popup.
 * onCreateViewHolder inflates one row layout per holder and hands each holder the shared listener,
 * and onBindViewHolder pushes the item at that position into the holder. Every row reports view
 * type 0, so any holder can be reused for any row.
 */
package com.evteria.knights.ui.friendinvite.view.select_window;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteSelectAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so getItemCount returns 0 before setItems runs; setItems replaces
     * it with the caller's list.
     */
    protected List<FriendInviteSelectItem> items = new ArrayList<>();

    private LayoutInflater inflater;
    private FriendInviteSelectListener listener;

    public FriendInviteSelectAdapter(FriendInviteSelectListener listener) {
        this.inflater = LayoutInflater.from(KnightsApp.getAppContext());
        this.listener = listener;
    }

    public FriendInviteSelectWindowHolder createHolder(ViewGroup parent, int viewType) {
        return new FriendInviteSelectWindowHolder(inflater.inflate(R.layout.friend_invite_select_window_item, parent, false),listener);
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A null list is ignored, so the current rows stay and no refresh is triggered.
     */
    public void setItems(List<FriendInviteSelectItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }


    public void bindHolder(FriendInviteSelectWindowHolder holder, final int pos) {
        final FriendInviteSelectItem item = items.get(pos);
        holder.bind(item,pos - 1);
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
        bindHolder((FriendInviteSelectWindowHolder) holder, position);
    }

}
