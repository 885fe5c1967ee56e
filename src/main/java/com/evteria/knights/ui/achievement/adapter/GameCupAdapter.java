/*
 * Feeds a game's cup page with showcase, header and cup info rows, each typed by the ordinal of
 * its CupShowItemType. createItemView picks the layout for a type, and bindItemView casts the view
 * to the matching holder. Showcase and cup info rows receive the presenter view as their listener,
 * so their clicks reach it. setCupShowItem places or replaces the showcase at position 0, and
 * appendItems adds further rows after what is already there.
 */
package com.evteria.knights.ui.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.item.AchievementBase;
import com.evteria.knights.ui.achievement.item.AchievementGame;
import com.evteria.knights.ui.achievement.item.CupInfo2;
import com.evteria.knights.ui.achievement.item.GameCupHeaderInfo;
import com.evteria.knights.ui.achievement.holder.GameCupHeaderHolder;
import com.evteria.knights.ui.achievement.holder.GameCupInfoHolder;
import com.evteria.knights.ui.achievement.holder.GameCupShowHolder;
import com.evteria.knights.ui.achievement.model.CupShowItemType;
import com.evteria.knights.ui.achievement.presenter.HolyCupGamePresenter.HolyCupGameView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.List;

public class GameCupAdapter extends BaseListAdapter<AchievementBase> {


    private LayoutInflater inflater;
    /**
     * Given once in the constructor and shared by every showcase and cup info row.
     */
    private HolyCupGameView listener;

    public GameCupAdapter(Context context, HolyCupGameView listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public View createItemView(ViewGroup parent, int type) {
        if (type == CupShowItemType.TYPE_CUPSHOW.ordinal()) {
            return inflater.inflate(R.layout.holycup_game_cupshow, parent, false);
        } else if (type == CupShowItemType.TYPE_HEADER.ordinal()) {
            return inflater.inflate(R.layout.holycup_game_cup_header, parent, false);
        } else if(type == CupShowItemType.TYPE_CUPINFO.ordinal()){
            return inflater.inflate(R.layout.holycup_game_cupinfo, parent, false);
        }
        // An unmatched type, including the -1 from getItemViewType, yields null.
        return null;
    }

    @Override
    public void bindItemView(View view, int position, AchievementBase data) {
        if(data == null){
            return;
        }
        switch (data.getItemType()){
            case TYPE_CUPSHOW:
                // The instanceof checks skip binding, instead of throwing, when the layout root is
                // not the expected holder.
                if(view instanceof GameCupShowHolder) {
                    ((GameCupShowHolder) view).bind((AchievementGame) data);
                    ((GameCupShowHolder) view).setListener(listener);
                }
                break;
            case TYPE_HEADER:
                if(view instanceof GameCupHeaderHolder){
                    ((GameCupHeaderHolder)view).bindData((GameCupHeaderInfo)data);
                }
                break;
            case TYPE_CUPINFO:
                if(view instanceof GameCupInfoHolder){
                    ((GameCupInfoHolder)view).bindCupInfo((CupInfo2) data);
                    ((GameCupInfoHolder)view).setListener(listener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int type) {
        // The argument is used as a position: an empty list or a position outside 0..size-1 gives
        // -1.
        if (AppUtils.isListEmpty(dataList) || type < 0 || type >= dataList.size()) {
            return -1;
        }
        return dataList.get(type).getItemType().ordinal();
    }

    private Object lock = new Object();

    public void setCupShowItem(AchievementGame data) {
        if (null == data) {
            return;
        }
        // lock guards only this method and appendItems; the other methods touch dataList without
        // it.
        synchronized (lock) {
            // Index 0 is overwritten as soon as any AchievementGame is found, so this counts on
            // the showcase being the first row: [showcase, header] becomes [new showcase, header],
            // while [header] becomes [new showcase, header] through the insert.
            if (!AppUtils.isListEmpty(dataList)) {
                boolean hadCupItem = false;
                for (AchievementBase achievementBase : dataList) {
                    if (achievementBase instanceof AchievementGame) {
                        hadCupItem = true;
                        break;
                    }
                }
                if (hadCupItem) {
                    dataList.set(0, data);
                    notifyItemChanged(0);
                } else {
                    dataList.add(0, data);
                    notifyItemInserted(0);
                }
            } else {
                appendData(new Object[]{data});
            }
        }
    }

    public void appendItems(List<AchievementBase> datalist){
        if (null == datalist || AppUtils.isListEmpty(datalist)) {
            return;
        }
        synchronized (lock) {
            // Rows are appended after the current ones, showcase included; notifyDataSetChanged
            // redraws all rows, not just the new range.
            if (AppUtils.isListEmpty(dataList)) {
                dataList.addAll(datalist);
                notifyDataSetChanged();
            } else {
                dataList.addAll(dataList.size(), datalist);
                notifyDataSetChanged();
            }
        }
    }





}
