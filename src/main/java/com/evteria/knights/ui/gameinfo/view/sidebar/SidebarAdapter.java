/*
 * Feeds a RecyclerView with sidebar rows. Each BaseHolderData in the list is mapped to a view type
 * by its class, the type picks a layout and a holder, and binding gives the holder its item, its
 * position and the list size. setItems replaces the whole list and triggers a full refresh. The
 * one SidebarListener given at construction is passed to every holder, so actions from any row
 * reach the same owner.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.BtnItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.HolyCupItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.TopicItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.AdditionalInfoItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.GameInfoHeaderItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarTopicItem;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.BlankItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.BtnItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.DouMActItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.DurationRankBtnHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.FirstCupItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.HolyCupItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.TopItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.holder.TopicItemHolder;

import java.util.ArrayList;
import java.util.List;

public class SidebarAdapter extends RecyclerView.Adapter {
    /**
     * View type ids run consecutively from 1000 (top) to 1007 (duration rank), and getItemViewType
     * and createHolder must agree on every one of them.
     */
    private final int TYPE_TOP = 1000;
    private final int TYPE_FIRST_CUP = TYPE_TOP + 1;
    private final int TYPE_HOLY_CUP = TYPE_FIRST_CUP + 1;
    private final int TYPE_BTN = TYPE_HOLY_CUP + 1;
    private final int TYPE_TOPIC = TYPE_BTN + 1;
    private final int TYPE_BLANK = TYPE_TOPIC + 1;
    private final int TYPE_DOU_M_ACT = TYPE_BLANK + 1;
    private final int TYPE_DURATION_RANK = TYPE_DOU_M_ACT + 1;

    private LayoutInflater inflater;
    protected RecyclerView recyclerView;
    protected SidebarListener listener;
    /**
     * Starts empty, so the count is 0 until setItems is called. setItems keeps the caller's list
     * itself, so later changes to that list are shown only after another notify call.
     */
    private List<BaseHolderData> items;

    public SidebarAdapter(Context context, RecyclerView recyclerView, SidebarListener listener) {
        items = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for every holder built here, because createHolder only creates
        // BaseItemHolder types.
        bindHolder((BaseItemHolder) holder, position);
    }

    public BaseItemHolder createHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_TOP:
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_top, parent, false);
                holder = new TopItemHolder(view, listener);
                break;
            case TYPE_FIRST_CUP:
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_first_cup, parent, false);
                holder = new FirstCupItemHolder(view, listener);
                break;
            case TYPE_HOLY_CUP:
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_holy_cup, parent, false);
                holder = new HolyCupItemHolder(view, listener);
                break;
            case TYPE_BTN:
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_btn, parent, false);
                holder = new BtnItemHolder(view, listener);
                break;
            case TYPE_TOPIC:
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_topic, parent, false);
                holder = new TopicItemHolder(view, listener);
                break;
            case TYPE_BLANK:
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_blank21, parent, false);
                holder = new BlankItemHolder(view, listener);
                break;
            case TYPE_DOU_M_ACT:
                // Activity rows reuse the topic layout but are bound by their own holder.
                view = inflater.inflate(R.layout.gameinfo_sidebar_item_topic, parent, false);
                holder = new DouMActItemHolder(view, listener);
                break;
            case TYPE_DURATION_RANK:
                view = inflater.inflate(R.layout.gameinfo_sidebar_rank_item, parent, false);
                holder = new DurationRankBtnHolder(view, listener);
                break;
            // An unknown type gives a null holder; getItemViewType returns only the ids above, so
            // the adapter never reaches this branch.
            default:
                break;
        }
        return holder;
    }

    public void setItems(List<BaseHolderData> items) {
        // A null list is ignored and the current rows stay.
        if (items != null) {
            this.items = items;
            // No finer change information is kept, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    }

    public void bindHolder(BaseItemHolder holder, int position) {
        holder.bindData(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        BaseHolderData data = items.get(position);
        // The first matching class wins, so the order of the checks decides the type when an item
        // matches more than one. Any unmatched item falls back to TYPE_TOP and gets the top
        // layout. For example, a TopicItemData yields 1006 and is shown by a DouMActItemHolder.
        return data instanceof GameInfoHeaderItem ? TYPE_TOP
                : data instanceof AdditionalInfoItem ? TYPE_FIRST_CUP
                : data instanceof HolyCupItemData ? TYPE_HOLY_CUP
                : data instanceof BtnItemData ? TYPE_BTN
                : data instanceof SidebarTopicItem ? TYPE_TOPIC
                : data instanceof SidebarItem ? TYPE_BLANK
                : data instanceof TopicItemData ? TYPE_DOU_M_ACT
                : data instanceof GameDurationRankData ? TYPE_DURATION_RANK
                : TYPE_TOP;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
