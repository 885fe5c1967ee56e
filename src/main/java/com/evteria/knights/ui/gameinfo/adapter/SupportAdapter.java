/*
 * Shows a list of SupportHelper.SupportRes entries, all in one support_view layout. Every row uses
 * the same holder class, so the view type is ignored. The withDetails flag fixed at construction
 * is passed to each bind and applies to all rows alike. setSupports replaces the list when it is
 * not null and redraws it.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.helper.SupportHelper;
import com.evteria.knights.ui.gameinfo.holder.SupportsHolder;

import java.util.ArrayList;
import java.util.List;

public class SupportAdapter extends RecyclerView.Adapter {
    protected List<SupportHelper.SupportRes> supports = new ArrayList<>();
    private boolean withDetails;

    private LayoutInflater inflater;

    public SupportAdapter(boolean withDetails) {
        this.withDetails = withDetails;
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SupportsHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is not read; there is only one layout.
        View supportView = inflater.inflate(R.layout.support_view, parent, false);
        return new SupportsHolder(supportView);
    }


    public void setSupports(List<SupportHelper.SupportRes> supports) {
        // Null is ignored and the current entries stay.
        if (supports != null) {
            this.supports = supports;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SupportsHolder) holder, position);
    }

    public void bindViewHolder(SupportsHolder holder, int position) {
        // withDetails is the same for all rows of one adapter.
        holder.bindSupport(supports.get(position), withDetails);
    }

    @Override
    public int getItemCount() {
        return supports.size();
    }
}
