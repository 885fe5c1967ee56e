/*
 * Shows a titled, horizontal row of GameDeveloperGameItem cards for a developer's or a publisher's
 * games. initViews inflates the layout and wires the adapter to a horizontal LinearLayoutManager.
 * setGameList later picks the title and feeds the games to the adapter, which binds each card with
 * its list position.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;

public class GameDeveloperGameListView extends LinearLayout {
    private TextView titleView;
    private IRecyclerView recyclerView;

    private GameItemAdapter adapter;

    public GameDeveloperGameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        View view= inflate(getContext(), R.layout.wid_game_developer_game_list_view,this);
        setOrientation(VERTICAL);
        titleView=(TextView)view.findViewById(R.id.title);
        recyclerView=(IRecyclerView)view.findViewById(R.id.recycler_view);

        adapter=new GameItemAdapter(getContext());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A plain item click is routed to the item's onItemLongClick, so
                // GameDeveloperGameItem's onItemLongClick is what handles taps delivered by the
                // adapter.
                if(view instanceof OnItemLongClickListener){
                    ((OnItemLongClickListener) view).onItemLongClick(view,position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A type of 0 selects the developer title, and every other value selects the publisher title.
     */
    public void setGameList(int type,ArrayList<GameInfoData> gameInfoDatas){
        // For an empty list nothing changes, not even the title.
        if(!AppUtils.isListEmpty(gameInfoDatas)){
            if(type==0){
                titleView.setText(R.string.developer_game_list);
            }else{
                titleView.setText(R.string.publisher_game_list);
            }
            // appendData adds to what the adapter already holds, so two calls show both lists one
            // after the other.
            adapter.appendData(gameInfoDatas.toArray(new GameInfoData[0]));
        }
    }


    private static class GameItemAdapter extends BaseListAdapter<GameInfoData> {
        private LayoutInflater inflater;

        public GameItemAdapter(Context context) {
            super(context);
            inflater=LayoutInflater.from(context);
        }

        @Override
        public View createItemView(ViewGroup parent, int itemViewType) {
            // The root of the item layout must be a GameDeveloperGameItem, because bindItemView
            // casts to it.
            return inflater.inflate(R.layout.wid_game_developer_game_item,parent,false);
        }

        @Override
        public void bindItemView(View convertView, int position, GameInfoData itemData) {
            ((GameDeveloperGameItem) convertView).bind(itemData,position);
        }
    }
}
