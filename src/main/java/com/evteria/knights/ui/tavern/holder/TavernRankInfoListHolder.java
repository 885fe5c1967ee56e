/*
 * Shows a RankList as a horizontally scrolling list inside one item. The constructor builds a
 * TavernRecyclerAdapter that shares this holder's listener and attaches it with a horizontal
 * LinearLayoutManager. bind wraps the entries with a PlaceholderInfo at each end before passing
 * them to the adapter, and hides the list when there are no entries.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.adapter.TavernRecyclerAdapter;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.BaseInfo;
import com.evteria.knights.ui.tavern.info.PlaceholderInfo;
import com.evteria.knights.ui.tavern.info.RankList;

import java.util.ArrayList;
import java.util.List;

public class TavernRankInfoListHolder extends BaseTavernHolder<RankList> {

    private TavernRecyclerAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Last list passed to bind.
     */
    private RankList listData;

    public TavernRankInfoListHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;

        adapter = new TavernRecyclerAdapter(itemView.getContext(), mRecyclerView, listener);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(RankList list) {
        listData = list;
        // Three entries a, b and c become five items: placeholder, a, b, c, placeholder. Null or
        // empty entries only hide the view and skip setItems, so the adapter keeps its previous
        // items.
        if (listData.getEntries() != null && !listData.getEntries().isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            List<BaseInfo> items = new ArrayList<>();
            items.add(new PlaceholderInfo());
            items.addAll(listData.getEntries());
            items.add(new PlaceholderInfo());
            adapter.setItems(items);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
