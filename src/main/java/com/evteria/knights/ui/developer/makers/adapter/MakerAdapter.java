/*
 * Adapter for a list of maker entries: setItems copies the given list and, when it is non-empty,
 * pads it with a blank item at each end. getItemViewType maps blank entries to type 1000 and
 * everything else to 1001, and createHolder inflates a blank or normal holder for that type; only
 * normal holders get the callback. Binding passes each item to its holder's bind method.
 */
package com.evteria.knights.ui.developer.makers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.makers.holder.MKBaseHolder;
import com.evteria.knights.ui.developer.makers.holder.MKBlankHolder;
import com.evteria.knights.ui.developer.makers.holder.MKNormalHolder;
import com.evteria.knights.ui.developer.makers.model.BlankMakerItem;
import com.evteria.knights.ui.developer.makers.model.MakerItem;

import java.util.ArrayList;
import java.util.List;

public class MakerAdapter extends RecyclerView.Adapter {

    protected List<MakerItem> items = new ArrayList<>();
    private DeveloperCallback callback;
    private LayoutInflater inflater;

    public MakerAdapter(DeveloperCallback callback) {
        this.inflater = LayoutInflater.from(KnightsApp.getAppContext());
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MKBaseHolder createHolder(ViewGroup parent, int viewType) {
        MKBaseHolder resultHolder = null;
        switch (viewType) {
            // blank item
            case 1000:
                resultHolder = new MKBlankHolder(inflater.inflate(R.layout.dp_mk_blank_item, parent, false));
                break;
            // Any type other than 1000 lands here, including 1001.
            default:
                resultHolder = new MKNormalHolder(inflater.inflate(R.layout.dp_mk_normal_item, parent, false), callback);
                break;
        }
        return resultHolder;
    }

    @Override
    public int getItemViewType(int position) {
        MakerItem makerItem = items.get(position);
        if (makerItem instanceof BlankMakerItem) {
            return 1000;
        }

        return 1001;
    }

    public void setItems(List<MakerItem> itemList) {
        // A null list is ignored and the current items stay.
        if (itemList != null) {
            // Copied so later changes to the caller's list don't alter the adapter's items.
            List<MakerItem> list = new ArrayList<>(itemList);
            // An empty list stays empty without padding; e.g. three makers become five items, with
            // blanks at positions 0 and 4.
            if (!list.isEmpty()) {
                list.add(0, new BlankMakerItem());
                list.add(new BlankMakerItem());
            }
            items = list;
            notifyDataSetChanged();
        }
    }

    public void bindHolder(MKBaseHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns MKBaseHolder instances.
        bindHolder((MKBaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
