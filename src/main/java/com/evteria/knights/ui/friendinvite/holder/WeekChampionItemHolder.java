/*
 * Row holder that shows the weekly champions as a nested horizontal list. The constructor builds
 * the inner RecyclerView once, and each bind only hands the new champion list to that same
 * adapter.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.event.ChampionListEvent;
import com.evteria.knights.ui.friendinvite.weekchampion.adapter.WeekChampionAdapter;

public class WeekChampionItemHolder extends BaseInviteHolder<ChampionListEvent> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private WeekChampionAdapter adapter;

    public WeekChampionItemHolder(View itemView) {
        super(itemView);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Created once per holder and reused on every bind, so recycling the row swaps the data
        // without rebuilding the inner list.
        adapter = new WeekChampionAdapter(mRecyclerView.getContext(), mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(ChampionListEvent item, int position, int selectedPosition) {
        // Replaces the inner adapter's items with this event's champions.
        adapter.setItems(item.getChampions());
    }

    @OnClick({R.id.more})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                break;
            default:
                break;
        }
    }
}
