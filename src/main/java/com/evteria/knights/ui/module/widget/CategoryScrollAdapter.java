/*
 * Adapts a list of BaseItem entries for a horizontal strip: each item's type ordinal becomes its
 * view type, which chooses the layout to inflate, and binding hands each game to the inflated
 * CategoryScrollGameItem cell.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.BaseItem;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.ui.module.data.ItemType;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class CategoryScrollAdapter extends BaseListAdapter<BaseItem> {

    private LayoutInflater inflater;

    public CategoryScrollAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == ItemType.TYPE_VIEW_CATEGORY_SCROLL_GAME.ordinal()) {
            return inflater.inflate(R.layout.wid_scroll_category_game_item, parent, false);
        } else {
            return null;
        }
    }

    @Override
    public void bindItemView(View view, int position, BaseItem data) {
        if (view instanceof CategoryScrollGameItem) {
            CategoryScrollGameItem gameItem = (CategoryScrollGameItem) view;
            // The third argument is true only for the first cell; for example, position 0 passes
            // true and position 1 passes false.
            gameItem.bindGame((GameItem) data, position, position == 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = getItem(position);
        // A missing item maps to -1, which matches no ItemType ordinal, so createItemView inflates
        // no layout for it.
        return item == null ? -1 : item.getType().ordinal();
    }
}
