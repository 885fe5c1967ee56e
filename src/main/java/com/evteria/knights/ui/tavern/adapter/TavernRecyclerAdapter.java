/*
 * Shows a mixed list of BaseInfo items, choosing a holder class and a layout for each item by its
 * runtime type. getItemViewType maps each item's class to an integer code from 1000 to 1012.
 * createHolder turns that code into a holder built with the shared TavernDetailListener, and
 * binding hands the item at the position to that holder's bind. setItems replaces the whole list
 * and redraws it.
 */
package com.evteria.knights.ui.tavern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.holder.BaseTavernHolder;
import com.evteria.knights.ui.tavern.holder.EmptyTavernHolder;
import com.evteria.knights.ui.tavern.holder.TavernBannerItemHolder;
import com.evteria.knights.ui.tavern.holder.TavernGameinfoHolder;
import com.evteria.knights.ui.tavern.holder.TavernPlayerItemHolder;
import com.evteria.knights.ui.tavern.holder.TavernPlayerKnightsHolder;
import com.evteria.knights.ui.tavern.holder.TavernPlayerVideoHolder;
import com.evteria.knights.ui.tavern.holder.TavernPrizeHolder;
import com.evteria.knights.ui.tavern.holder.TavernRankInfoHolder;
import com.evteria.knights.ui.tavern.holder.TavernRankInfoListHolder;
import com.evteria.knights.ui.tavern.holder.TavernRankItemNormalHolder;
import com.evteria.knights.ui.tavern.holder.TavernResultHolder;
import com.evteria.knights.ui.tavern.holder.TavernSignUpItemHolder;
import com.evteria.knights.ui.tavern.holder.TavernSubTitleHolder;
import com.evteria.knights.ui.tavern.info.BaseInfo;
import com.evteria.knights.ui.tavern.info.GameInfo2;
import com.evteria.knights.ui.tavern.info.GameName;
import com.evteria.knights.ui.tavern.info.JoinedUser;
import com.evteria.knights.ui.tavern.info.PlaceholderInfo;
import com.evteria.knights.ui.tavern.info.RankEntry;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.ui.tavern.info.RankList;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;
import com.evteria.knights.ui.tavern.info.SeatGroup;
import com.evteria.knights.ui.tavern.info.SlotGroup;
import com.evteria.knights.ui.tavern.info.TavernItem;
import com.evteria.knights.ui.tavern.info.TextInfo;
import com.evteria.knights.ui.tavern.info.WorksDetail;

import java.util.ArrayList;
import java.util.List;

public class TavernRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Never null, because it starts empty and setItems ignores null. setItems stores the caller's
     * list object itself, so changes the caller makes later appear here after the next notify.
     */
    protected List<BaseInfo> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Passed to every holder, which routes its user actions through it.
     */
    private TavernDetailListener listener;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder declares every holder it builds as a
        // BaseTavernHolder.
        bindViewHolder((BaseTavernHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public TavernRecyclerAdapter(Context context, RecyclerView recyclerView, TavernDetailListener listener) {
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * The cases cover exactly the codes getItemViewType can return, so for this adapter the result
     * is never null; any other viewType yields null. Example: a JoinedUser gives 1010, which
     * builds a TavernPlayerItemHolder from tavern_player_item.
     */
    public BaseTavernHolder createHolder(ViewGroup viewGroup, int viewType) {
        BaseTavernHolder holder = null;
        switch (viewType) {
            case 1000:
                holder = new TavernSignUpItemHolder(inflater.inflate(R.layout.tavern_sign_up_item, viewGroup, false), listener);
                break;
            case 1001:
                holder = new TavernGameinfoHolder(inflater.inflate(R.layout.tavern_game_info_item, viewGroup, false), listener);
                break;
            case 1002:
                holder = new TavernPrizeHolder(inflater.inflate(R.layout.tavern_prize_list_item, viewGroup, false), listener);
                break;
            case 1003:
                holder = new TavernPlayerKnightsHolder(inflater.inflate(R.layout.tavern_player_knights_item, viewGroup, false), listener);
                break;
            case 1004:
                holder = new TavernPlayerVideoHolder(inflater.inflate(R.layout.tavern_player_video_item, viewGroup, false), listener);
                break;
            case 1005:
                holder = new TavernSubTitleHolder(inflater.inflate(R.layout.tavern_sub_title_item, viewGroup, false), listener);
                break;
            case 1006:
                holder = new TavernRankInfoHolder(inflater.inflate(R.layout.tavern_rank_info_item, viewGroup, false), listener);
                break;
            case 1007:
                holder = new TavernRankInfoListHolder(inflater.inflate(R.layout.tavern_rank_info_list_item, viewGroup, false), listener);
                break;
            case 1008:
                holder = new TavernRankItemNormalHolder(inflater.inflate(R.layout.tavern_rank_normal_item, viewGroup, false), listener);
                break;
            case 1009:
                holder = new EmptyTavernHolder(inflater.inflate(R.layout.tavern_rank_blank_item, viewGroup, false), listener);
                break;
            case 1010:
                holder = new TavernPlayerItemHolder(inflater.inflate(R.layout.tavern_player_item, viewGroup, false), listener);
                break;
            case 1011:
                holder = new TavernResultHolder(inflater.inflate(R.layout.tavern_rank_result_item, viewGroup, false), listener);
                break;
            case 1012:
                holder = new TavernBannerItemHolder(inflater.inflate(R.layout.tavern_banner_item, viewGroup, false), listener);
                break;
        }
        return holder;
    }

    public void setItems(List<BaseInfo> datas) {
        if (datas != null) {
            this.items = datas;
            // Redraws every row, since no per-item change is tracked.
            notifyDataSetChanged();
        }
    }

    public void bindViewHolder(BaseTavernHolder viewholder, int position) {
        // Throws IndexOutOfBoundsException if the position lies outside the current list.
        BaseInfo data = items.get(position);
        viewholder.bind(data);
    }

    // Unknown item types fall back to the sign-up layout
    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins, so an item that matches more than
        // one class gets the earlier code. TavernItem is checked before SeatGroup even though its
        // code, 1011, is higher.
        BaseInfo info = items.get(position);
        if (info instanceof ScheduleInfo) {
            return 1000;
        } else if (info instanceof GameInfo2) {
            return 1001;
        } else if (info instanceof SlotGroup) {
            return 1002;
        } else if (info instanceof RankInfo) {
            return 1003;
        } else if (info instanceof WorksDetail) {
            return 1004;
        } else if (info instanceof TextInfo) {
            return 1005;
        } else if (info instanceof TavernItem) {
            return 1011;
        } else if (info instanceof SeatGroup) {
            return 1006;
        } else if (info instanceof RankList) {
            return 1007;
        } else if (info instanceof RankEntry) {
            return 1008;
        } else if (info instanceof PlaceholderInfo) {
            return 1009;
        } else if (info instanceof JoinedUser) {
            return 1010;
        } else if (info instanceof GameName) {
            return 1012;
        }
        return 1000;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
