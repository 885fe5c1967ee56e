/*
 * List adapter for conqueror entries: every position inflates the same row layout and binds its
 * ConquerorInfo together with one IdCallback shared by all rows.
 */
package com.evteria.knights.ui.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.view.IdCallback;
import com.evteria.knights.ui.achievement.holder.ConquerorDetailItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class ConquerorGainAdapter extends BaseListAdapter<ConquerorInfo> {

    private LayoutInflater inflater;
    /**
     * Given once in the constructor and handed to every row as it binds, so all rows report to the
     * same callback.
     */
    private IdCallback listener;

    public ConquerorGainAdapter(Context context, IdCallback listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public View createItemView(ViewGroup parent, int type) {
        return inflater.inflate(R.layout.conqueror_gain_user_item, parent, false);
    }

    /**
     * The root of conqueror_gain_user_item must be a ConquerorDetailItem for these casts to hold.
     */
    @Override
    public void bindItemView(View view, int position, ConquerorInfo data) {
        ((ConquerorDetailItem)view).bindData(data);
        ((ConquerorDetailItem) view).setListener(listener);
    }

}
