/*
 * Inflates the same game row layout for every position and binds each GameInfoData into it as a
 * NormalGameItem.
 */
package com.evteria.knights.ui.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.gameitem.NormalGameItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class GameListAdapter extends BaseListAdapter<GameInfoData> {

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
  public void bindItemView(View itemView, int position, GameInfoData item) {
    NormalGameItem normalGameItem = (NormalGameItem) itemView;
    // The third argument is false only for the last row: with five items, positions 0 to 3 pass
    // true and position 4 passes false.
    normalGameItem.bindData(item, position, position != getDataCount() - 1);
  }
}
