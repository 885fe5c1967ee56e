/*
 * Shows a horizontally scrolling list of games under a title in one row of the sub-detail list.
 * The constructor builds the adapter and layout manager once per holder. bindData picks the title
 * and hands the model's games to that same adapter, so a recycled holder reuses it.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.adapter.DeveloperGameAdapter;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.GameListItem;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;

public class SDGameListHolder extends BaseItemHolder<GameListItem> {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private DeveloperGameAdapter adapter;
    private GameListItem model;

    public SDGameListHolder(View itemView) {
        super(itemView);
        adapter = new DeveloperGameAdapter(itemView.getContext());
        // mRecyclerView is used right after super returns, so the field must already be bound by
        // then or this line throws.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(GameListItem model, int position, int type) {
        this.model = model;
        // A game count of 0 selects developer_game_list; any other count, for example 3, selects
        // publisher_game_list.
        if (this.model.getGameCount() == 0) {
            mTitle.setText(R.string.developer_game_list);
        } else {
            mTitle.setText(R.string.publisher_game_list);
        }
        adapter.setItems(this.model.getGames());
    }
}
