/*
 * Adapts RankItem rows for a recycler list: each row is inflated as a NormalGameItem set up with
 * the stored sort type, then filled from its item. setSortType has to be called before rows are
 * created, because createItemView reads the field when it inflates.
 */
package com.evteria.knights.ui.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.rank.data.RankItem;
import com.evteria.knights.widget.gameitem.GameItemSortType;
import com.evteria.knights.widget.gameitem.NormalGameItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class RankGameAdapter extends BaseListAdapter<RankItem> {

    private LayoutInflater inflater;
    private GameItemSortType sortType;

    public RankGameAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setSortType(GameItemSortType type) {
        sortType = type;
    }

    @Override
    public View createItemView(ViewGroup parent, int type) {
        NormalGameItem ret = (NormalGameItem) inflater.inflate(R.layout.wid_noraml_game_item, parent, false);
        ret.setType(sortType);
        return ret;
    }

    @Override
    public void bindItemView(View view, int position, RankItem item) {
        // The third argument is false only for the last item in dataList. With 5 items, positions
        // 0 to 3 pass true and position 4 passes false.
        if (view instanceof NormalGameItem) {
            ((NormalGameItem) view).bindData(item, position, position != dataList.size() - 1);
        }
    }
}
