/*
 * A list row that holds a horizontally scrolling list of prize labels. The constructor creates one
 * PrizeItemAdapter and one layout manager for each holder. bindData only hands the row's tags to
 * that adapter, so a recycled row keeps the same adapter and shows new content.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.adapter.PrizeItemAdapter;
import com.evteria.knights.ui.gameinfo.holderdata.PrizeItemHolderData;
import com.evteria.knights.ui.gameinfo.view.GameInfoRecyclerView;

public class PrizeItemHolder extends BaseItemHolder<PrizeItemHolderData> {

    @BindView(R.id.recycler_view)
    GameInfoRecyclerView mRecyclerView;

    private PrizeItemAdapter adapter;

    public PrizeItemHolder(View itemView) {
        super(itemView);
        // Turns off the overscroll glow at both ends of the nested list.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PrizeItemAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(final PrizeItemHolderData data, int position, int dataCount) {
        adapter.setPrizes(data.getTags());
    }
}
