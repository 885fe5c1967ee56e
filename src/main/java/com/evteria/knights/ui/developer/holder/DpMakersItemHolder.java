/*
 * Shows a developer's makers as a horizontally scrolling list inside one row. The constructor
 * builds the adapter and attaches it with a horizontal layout manager once. Each bindData only
 * replaces the adapter's items, so the nested list is reused across rebinds.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.MakersListData;
import com.evteria.knights.ui.developer.makers.adapter.MakerAdapter;

/**
 * Description:制作者列表Holder
 */
public class DpMakersItemHolder extends BaseHolder<MakersListData> {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private MakerAdapter adapter;

    public DpMakersItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
        // The adapter is created once per holder and receives the same callback as the holder.
        adapter = new MakerAdapter(callback);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(MakersListData list) {
        adapter.setItems(list.getMakers());
    }
}
