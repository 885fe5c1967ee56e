/*
 * Shows a mixed list of invite events in a RecyclerView. getItemViewType maps each event's class
 * to a code from 1000 to 1004. createHolder inflates the layout and holder for that code, and
 * bindHolder gives the holder its event, its position and the list size. setItems replaces the
 * list and addItems appends to it, and each one then refreshes the whole list. Every holder except
 * WeekChampionItemHolder gets the shared InviteActionListener.
 */
package com.evteria.knights.ui.friendinvite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.event.ChampionListEvent;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEmptyEvent;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;
import com.evteria.knights.ui.friendinvite.event.TextEvent;
import com.evteria.knights.ui.friendinvite.event.TreasureBoxListEvent;
import com.evteria.knights.ui.friendinvite.event.UserRankEvent;
import com.evteria.knights.ui.friendinvite.holder.BaseInviteHolder;
import com.evteria.knights.ui.friendinvite.holder.FriendInviteDetailBannerItemHolder;
import com.evteria.knights.ui.friendinvite.holder.FriendInviteDetailProcessTreasureBoxesItemHolder;
import com.evteria.knights.ui.friendinvite.holder.FriendInviteDetailShareItemHolder;
import com.evteria.knights.ui.friendinvite.holder.FriendInviteUserItemHolder;
import com.evteria.knights.ui.friendinvite.holder.WeekChampionItemHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * setItems stores the caller's list itself, not a copy, so addItems later appends into that
     * same list.
     */
    protected List<FriendInviteEvent> items = new ArrayList<>();
    protected InviteActionListener listener;

    public FriendInviteAdapter(Context context, InviteActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * The case codes must match those from getItemViewType; for a code outside 1000 to 1004 no
     * case matches and null is returned.
     */
    public BaseInviteHolder createHolder(ViewGroup parent, int viewType) {
        BaseInviteHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1001:
                view = inflater.inflate(R.layout.invite_process_item, parent, false);
                holder = new FriendInviteDetailProcessTreasureBoxesItemHolder(view, listener);
                break;
            case 1000:
                view = inflater.inflate(R.layout.friend_invite_banner_item, parent, false);
                holder = new FriendInviteDetailBannerItemHolder(view, listener);
                break;
            case 1004:
                view = inflater.inflate(R.layout.friend_invite_user_item, parent, false);
                holder = new FriendInviteUserItemHolder(view, listener);
                break;
            case 1002:
                view = inflater.inflate(R.layout.week_champion_item, parent, false);
                holder = new WeekChampionItemHolder(view);
                break;
            case 1003:
                view = inflater.inflate(R.layout.friend_invite_detail_share_item, parent, false);
                holder = new FriendInviteDetailShareItemHolder(view, listener);
                break;
        }
        return holder;
    }

    public void bindHolder(BaseInviteHolder holder, int position) {
        // Each holder receives its event together with its position and the total item count.
        holder.bind(items.get(position), position, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks run in order and the first match wins. An event of any other class
        // falls through to 1001 and gets the treasure box holder.
        FriendInviteEvent viewModel = items.get(position);
        if (viewModel instanceof FriendInviteEmptyEvent) {
            return 1000;
        } else if (viewModel instanceof TreasureBoxListEvent) {
            return 1001;
        } else if (viewModel instanceof ChampionListEvent) {
            return 1002;
        } else if (viewModel instanceof TextEvent) {
            return 1003;
        } else if (viewModel instanceof UserRankEvent) {
            return 1004;
        }
        return 1001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders from createHolder, all of
        // which are BaseInviteHolder.
        bindHolder((BaseInviteHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FriendInviteEvent> items) {
        // A null list is ignored: the current items stay and no refresh happens.
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<FriendInviteEvent> eventItems) {
        if (eventItems == null) {
            return;
        }
        // Appends to whatever list setItems last installed, or to the initial empty list.
        this.items.addAll(eventItems);
        notifyDataSetChanged();
    }
}
