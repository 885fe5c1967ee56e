/*
 * Shows games one per row, inflating the same normal game item layout for every view type and
 * binding each GameInfoData into it.
 */
package com.evteria.knights.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.gameitem.NormalGameItem;

/**
 * 一行一个的游戏列表Adapter
 */
public class GameListAdapter extends
        com.evteria.knights.widget.recyclerview.BaseListAdapter<GameInfoData> {

    private LayoutInflater inflater;

    public GameListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wid_noraml_game_item, parent, false);
    }

    @Override
    public void bindItemView(View item, int position, GameInfoData data) {
        // The last flag is false only for the final row: with 5 items, position 4 passes false and
        // positions 0 to 3 pass true.
        if (item instanceof NormalGameItem) {
            ((NormalGameItem) item).bind(data, position, position != getDataCount() - 1);
        }
    }
}
