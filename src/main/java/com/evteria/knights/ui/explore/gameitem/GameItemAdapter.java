/*
 * Shows one game list in a single row style. gameType, from 1 to 6, chooses both the layout that
 * every row inflates and the widget class that bindItemView casts to. Each row is also told
 * whether another row follows it.
 */
package com.evteria.knights.ui.explore.gameitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.widget.HolyCupGameItem;
import com.evteria.knights.ui.explore.widget.NewGameSubscribeItem;
import com.evteria.knights.ui.explore.widget.PaidGameItem;
import com.evteria.knights.ui.explore.widget.TestGameItem;
import com.evteria.knights.ui.explore.widget.UpdateGameItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.gameitem.NormalGameItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class GameItemAdapter extends BaseListAdapter<GameInfoData>
{
    private LayoutInflater inflater;
    /**
     * Defaults to 1; values outside 1 to 6 make createItemView return null and bindItemView do
     * nothing.
     */
    private int gameType = 1;
    public GameItemAdapter(Context context)
    {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Set this before rows are created: existing views were inflated for the old type, and
     * bindItemView casts them by the new one.
     */
    public void setGameType(int gameType)
    {
        this.gameType = gameType;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType)
    {
        return gameType == 1 ? this.inflater.inflate(R.layout.wid_noraml_game_item, parent, false) :
                gameType == 2 ? this.inflater.inflate(R.layout.wid_new_game_subscribe_item, parent, false) :
                        gameType == 3 ? this.inflater.inflate(R.layout.wid_test_game_item, parent, false) :
                                gameType == 4 ? this.inflater.inflate(R.layout.wid_update_game_item, parent, false) :
                                        gameType == 5 ? this.inflater.inflate(R.layout.wid_paid_game_item, parent, false) :
                                                gameType == 6 ? this.inflater.inflate(R.layout.wid_holycup_game_item, parent, false) : null;
    }

    @Override
    public void bindItemView(View view, int position, GameInfoData data)
    {
       // The third argument is true for every row but the last: with 3 items, positions 0 and 1
       // pass true and position 2 passes false. Type 1 also passes a fourth argument, always
       // false.
       if(gameType == 1)
       {
           ((NormalGameItem)view).bindData(data, position, position == getDataCount() - 1 ? false : true, false);
       }
       else if(gameType == 2)
       {
           ((NewGameSubscribeItem)view).bindData(data, position, position == getDataCount() - 1 ? false : true);
       }
       else if(gameType == 3)
       {
           ((TestGameItem)view).bindData(data, position, position == getDataCount() - 1 ? false : true);
       }
       else if(gameType == 4)
       {
           ((UpdateGameItem)view).bindData(data, position, position == getDataCount() - 1 ? false : true);
       }
       else if(gameType == 5)
       {
           ((PaidGameItem)view).bindData(data, position, position == getDataCount() - 1 ? false : true);
       }
       else if(gameType == 6)
       {
           ((HolyCupGameItem)view).bindData(data, position, position == getDataCount() - 1 ? false : true);
       }
    }

    public void clearItems()
    {
        // Does nothing if the inherited list was never created; otherwise empties it and redraws
        // the whole list.
        if(dataList != null)
        {
            dataList.clear();
            notifyDataSetChanged();
        }
    }
}
