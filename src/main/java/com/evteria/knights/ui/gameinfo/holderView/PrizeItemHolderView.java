/*
 * Shows prizes in a horizontally scrolling GameInfoRecyclerView. The constructor builds one
 * PrizeItemAdapter and a horizontal LinearLayoutManager, and bind hands the data's list to that
 * adapter. The eventCallback argument is not stored, and no view in this class is given this class
 * as its click listener.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.adapter.PrizeItemAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.PrizeItemHolderData;
import com.evteria.knights.ui.gameinfo.view.GameInfoRecyclerView;

public class PrizeItemHolderView extends LinearLayout implements View.OnClickListener{

    @BindView(R.id.recycler_view)
    GameInfoRecyclerView mRecyclerView;

    private PrizeItemAdapter adapter;

    public PrizeItemHolderView(Context context, GameInfoView eventCallback) {
        super(context, null);
        inflate(context, R.layout.game_info_prize_item_dark, this);
        ButterKnife.bind(this);
        // Turns off the overscroll effect at the list ends.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PrizeItemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public void bind(PrizeItemHolderData obj, int relativePos, int absPos) {
        // The prize list comes from getTags on the data; relativePos and absPos are not used.
        adapter.setPrizes(obj.getTags());
    }

    @Override
    public void onClick(View v) {

    }
}
