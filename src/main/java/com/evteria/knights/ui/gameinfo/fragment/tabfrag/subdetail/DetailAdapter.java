/*
 * Supplies the game detail list with up to three kinds of rows: an intro row, a comment row and a
 * game-list row. getItemViewType picks a view-type code from each item's class. onCreateViewHolder
 * inflates the layout and holder that match that code. onBindViewHolder then passes the item, its
 * position and the total count to the holder's bindData. setItems swaps in a whole new list and
 * redraws every row.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder.SDCommentHolder;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder.SDGameListHolder;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder.SDIntroHolder;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.CommentItem;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.GameListItem;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.IntroItem;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter {

    private List<BaseHolderData> items = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * These codes link getItemViewType to onCreateViewHolder, and their values must stay distinct.
     * The switch can use them as case labels because final int fields with constant initializers
     * are compile-time constants.
     */
    private final int introViewType = 1000;
    private final int spareViewType = 1001;
    private final int commentViewType = 1002;
    private final int gameListViewType = 1003;

    public DetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder = null;
        View itemView;
        switch (viewType) {
            case introViewType:
                itemView = inflater.inflate(R.layout.sd_desc_item, parent, false);
                holder = new SDIntroHolder(itemView);
                break;
            case commentViewType:
                itemView = inflater.inflate(R.layout.sd_comment_item, parent, false);
                holder = new SDCommentHolder(itemView);
                break;
            case gameListViewType:
                itemView = inflater.inflate(R.layout.sd_game_list_item, parent, false);
                holder = new SDGameListHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * A null list is ignored and the current rows stay. The given list is stored by reference, so
     * the adapter and the caller share it from then on.
     */
    public void setItems(List<BaseHolderData> list) {
        if (list != null) {
            items = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseItemHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters only if one item class extends another. Any BaseHolderData subclass not
        // named here falls back to introViewType, so it is bound by an SDIntroHolder.
        BaseHolderData item = items.get(position);
        if (item instanceof IntroItem) {
            return introViewType;
        } else if (item instanceof CommentItem) {
            return commentViewType;
        } else if (item instanceof GameListItem) {
            return gameListViewType;
        } else {
            return introViewType;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Hands the holder the total count along with the position, so a holder can relate its row to
     * the list's size.
     */
    public void bindHolder(BaseItemHolder holder, int position) {
        holder.bindData(items.get(position), position, getItemCount());
    }

}
