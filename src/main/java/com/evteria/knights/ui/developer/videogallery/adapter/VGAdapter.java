/*
 * Supplies a RecyclerView with video gallery rows. setItems copies the given list, wraps a
 * non-empty one in blank spacer items and refreshes the view. getItemViewType tells spacers from
 * videos, createHolder inflates the matching layout, and bindHolder hands each holder its item
 * together with its adapter position. Video holders get the listener given to the constructor;
 * blank holders get null.
 */
package com.evteria.knights.ui.developer.videogallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.developer.videogallery.callback.VGItemListener;
import com.evteria.knights.ui.developer.videogallery.model.VGBlankItem;
import com.evteria.knights.ui.developer.videogallery.model.VGItem;
import com.evteria.knights.ui.developer.videogallery.holder.VGBaseHolder;
import com.evteria.knights.ui.developer.videogallery.holder.VGBlankHolder;
import com.evteria.knights.ui.developer.videogallery.holder.VGNormalHolder;

import java.util.ArrayList;
import java.util.List;

public class VGAdapter extends RecyclerView.Adapter {

    protected List<VGItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    private VGItemListener listener;

    public VGAdapter(VGItemListener listener) {
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
        this.listener = listener;
    }

    public VGBaseHolder createHolder(ViewGroup parent, int viewType) {
        VGBaseHolder vgBaseHolder;
        // Any view type other than 1000 gets a video holder, so only VGBlankItem entries become
        // spacers.
        switch (viewType) {
            case 1000:
                vgBaseHolder = new VGBlankHolder(inflater.inflate(R.layout.dp_vg_blank_item, parent, false), null);
                break;
            default:
                // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
                vgBaseHolder = new VGNormalHolder(inflater.inflate(R.layout.dp_vg_normal_item, parent, false), listener);
                break;
        }
        return vgBaseHolder;
    }


    // 1000: blank spacer item, 1001: video item
    @Override
    public int getItemViewType(int position) {
        VGItem item = items.get(position);
        if (item instanceof VGBlankItem) {
            return 1000;
        } else {
            return 1001;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * A null list is ignored and the current items stay. An empty list clears them without adding
     * spacers.
     */
    public void setItems(List<VGItem> items) {
        if (items != null) {
            // Copying keeps later changes to the caller's list out of the adapter, and keeps the
            // spacers out of the caller's list.
            List<VGItem> newItems = new ArrayList<>(items);
            // pad a non-empty list with a blank item at both ends
            if (!newItems.isEmpty()) {
                // For three videos the stored list becomes blank, v1, v2, v3, blank: five entries,
                // with the videos at positions 1 to 3.
                newItems.add(0, new VGBlankItem());
                newItems.add(new VGBlankItem());
            }
            this.items = newItems;
            notifyDataSetChanged();
        }
    }

    public void bindHolder(VGBaseHolder holder, int position) {
        VGItem data = items.get(position);
        // The position passed on counts the leading spacer, so the first video gets 1, not 0.
        holder.bind(data, position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns VGBaseHolder subclasses.
        bindHolder((VGBaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
