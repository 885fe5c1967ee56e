/*
 * Builds the mixed list of a cup's detail screen, which can hold a cup info row, a screenshot row,
 * a title row, rows for users who gained the cup, and a no-user row. Each position's view type is
 * the ordinal of its item's AchievementItemType. createItemView maps that ordinal to a layout and
 * bindItemView maps it back to a holder class, so the two switches and getItemViewType have to
 * stay in step. The set methods replace an existing row of their kind or add one, each under one
 * lock and each firing a matching notify call, while user rows are appended in bulk.
 */
package com.evteria.knights.ui.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.item.AchievementItem;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.item.CupInfo;
import com.evteria.knights.ui.achievement.item.CupScreenInfo;
import com.evteria.knights.ui.achievement.item.CupTitleInfo;
import com.evteria.knights.ui.achievement.item.GameItem;
import com.evteria.knights.ui.achievement.holder.CupDetailCupInfoHolder;
import com.evteria.knights.ui.achievement.holder.CupDetailScreenHolder;
import com.evteria.knights.ui.achievement.holder.CupDetailTitleHolder;
import com.evteria.knights.ui.achievement.holder.CupDetailUserHolder;
import com.evteria.knights.ui.achievement.model.AchievementItemType;
import com.evteria.knights.ui.achievement.presenter.HolyCupListPresenter.HolyCupListView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.List;

public class CupDetailAdapter extends BaseListAdapter<AchievementItem> {

    private LayoutInflater inflater;
    /**
     * Stays null until setListener2 is called; user rows bound before then get null.
     */
    private HolyCupListView listener;

    public CupDetailAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int type) {

        if (type == AchievementItemType.TYPE_CUP_INFO.ordinal()) {
            return inflater.inflate(R.layout.holycup_detail_cupinfo, parent, false);
        } else if (type == AchievementItemType.TYPE_SCREEN.ordinal()) {
            return inflater.inflate(R.layout.holycup_detail_screen, parent, false);
        } else if (type == AchievementItemType.TYPE_TITLE.ordinal()) {
            return inflater.inflate(R.layout.holycup_detail_view_title, parent, false);
        }else if (type == AchievementItemType.TYPE_USER.ordinal()) {
            return inflater.inflate(R.layout.holycup_detail_gainuser, parent, false);
        }else if (type == AchievementItemType.TYPE_NO_USER.ordinal()) {
            return inflater.inflate(R.layout.holycup_detail_no_user, parent, false);
        }
        // Any other type, including the -1 that getItemViewType gives for a bad position, yields
        // no view.
        return null;
    }

    @Override
    public void bindItemView(View view, int position, AchievementItem data) {

        if(data == null){
            return;
        }
        switch (data.getItemType()) {
            case TYPE_CUP_INFO:
                // The instanceof checks leave a view unbound, instead of throwing, when its layout
                // root is not the expected holder class.
                if (view instanceof CupDetailCupInfoHolder) {
                    ((CupDetailCupInfoHolder)view).bindData((CupInfo)data);
                }
                break;
            case TYPE_SCREEN:
                if (view instanceof CupDetailScreenHolder) {
                    ((CupDetailScreenHolder)view).bindData((CupScreenInfo) data);
                }
                break;
            case TYPE_TITLE:
                if(view instanceof CupDetailTitleHolder){
                    ((CupDetailTitleHolder)view).bindData((CupTitleInfo) data);
                }
                break;
            case TYPE_USER:
                if(view instanceof CupDetailUserHolder){
                    ((CupDetailUserHolder)view).bindData((ConquerorInfo) data);
                    ((CupDetailUserHolder)view).setListener(listener);
                }
                break;
            // The no-user layout has nothing to bind.
            case TYPE_NO_USER:
                break;
            default:
                break;
        }
    }

    public void setListener2(HolyCupListView listener) {
        this.listener = listener;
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

    /**
     * Serialises the set and append methods below with one another; bindItemView and
     * getItemViewType read dataList without it.
     */
    private Object lock3 = new Object();


    /**
     * Puts a cup info row at the top or replaces it. A CupInfo is only ever placed at position 0
     * by this method, so finding one anywhere means it sits at 0, and that slot is overwritten.
     */
    public void setOnItemClickListener(CupInfo data) {
        if (null == data) {
            return;
        }
        synchronized (lock3) {
            if (!AppUtils.isListEmpty(dataList)) {
                boolean hadCupInfo = false;
                for(AchievementItem i : dataList){
                    if(i instanceof CupInfo){
                        hadCupInfo = true;
                        break;
                    }
                }
                if (hadCupInfo) {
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

    public void setScreenItem(CupScreenInfo data){
        if(data == null){
            return;
        }
        synchronized (lock3){
            if(!AppUtils.isListEmpty(dataList)){
                boolean hadData = false;
                int index = 0;
                // The index counts items before the first screen row; with [cup info, title,
                // screen] the loop stops at 2, and that slot is replaced.
                for(AchievementItem item : dataList){
                    if(item instanceof CupScreenInfo){
                        hadData = true;
                        break;
                    }
                    ++index;
                }
                if(hadData){
                    dataList.set(index, data);
                    notifyItemChanged(index);
                }else{
                    // Without an existing screen row the new one goes after everything present, so
                    // where it ends up depends on the order of calls.
                    dataList.add(data);
                    notifyItemInserted(dataList.size() - 1);
                }
            }else{
                appendData(new Object[]{data});
            }
        }
    }

    public void setTitleItem(CupTitleInfo info){
        if(info == null){
            return;
        }
        synchronized (lock3){
            if(!AppUtils.isListEmpty(dataList)){
                boolean titleItemExist = false;
                int index = 0;
                // Same search as for the screen row: [cup info, title] stops at 1 and replaces the
                // title, while [cup info] appends the title at position 1.
                for(AchievementItem item : dataList){
                    if(item instanceof CupTitleInfo){
                        titleItemExist = true;
                        break;
                    }
                    ++index;
                }
                if(titleItemExist){
                    dataList.set(index, info);
                    notifyItemChanged(index);
                }else{
                    dataList.add(info);
                    notifyItemInserted(dataList.size() - 1);
                }
            }else{
                appendData(new Object[]{info});
            }
        }
    }

    public void appendUserItems(List<ConquerorInfo> listInfos){
        if(listInfos == null || AppUtils.isListEmpty(listInfos)){
            return;
        }
        synchronized (lock3){
            // Both branches append at the end; notifyDataSetChanged redraws every row rather than
            // only the added range.
            if(AppUtils.isListEmpty(dataList)){
                dataList.addAll(listInfos);
                notifyDataSetChanged();
            }else{
                dataList.addAll(dataList.size(), listInfos);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Each call appends another row, so two calls show two no-user rows.
     */
    public void addNoUserItem(GameItem gameItem) {
        if(gameItem == null){
            return;
        }
        synchronized (lock3){
            dataList.add(gameItem);
            notifyDataSetChanged();
        }
    }
}
