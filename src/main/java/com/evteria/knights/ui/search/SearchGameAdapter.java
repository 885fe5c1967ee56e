/*
 * Shows game search results in one list that mixes game rows and tag rows. getItemViewType reports
 * each item's own getType, createItemView inflates the layout for that type, and bindItemView
 * casts the item to the matching subclass before binding it. Type 1 is a game row and type 2 a tag
 * row.
 */
package com.evteria.knights.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.model.GameSearchItem;
import com.evteria.knights.ui.search.model.SearchResultItem;
import com.evteria.knights.ui.search.model.TagSearchItem;
import com.evteria.knights.ui.search.widget.SearchGameItem;
import com.evteria.knights.ui.search.widget.SearchGameTagItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

/**
 * 游戏搜索结果相关
 */
public class SearchGameAdapter extends BaseListAdapter<SearchResultItem> {

    private LayoutInflater inflater;

    public SearchGameAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // A view type other than 1 or 2, including the -1 that getItemViewType returns for a null
        // item, matches no case, and null is returned.
        View view = null;
        switch (viewType) {
            case 1: // game
                SearchGameItem gameItem = (SearchGameItem) inflater.inflate(R.layout.wid_search_game_item, parent, false);
                // Dark mode is set once, when the row is created, so a recycled game row keeps it.
                gameItem.setDarkModel(true);
                view = gameItem;
                break;
            case 2: // tag
                view = inflater.inflate(R.layout.wid_search_tag_item, parent, false);
                break;
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, SearchResultItem item) {
        // Any type other than 1 is treated as a tag. The instanceof checks skip binding when the
        // recycled view does not match the item's kind.
        if (item.getType() == 1) {
            if (view instanceof SearchGameItem) {
                ((SearchGameItem) view).bind((GameSearchItem) item, position);
            }
        } else {
            if (view instanceof SearchGameTagItem) {
                ((SearchGameTagItem) view).bind((TagSearchItem) item, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultItem item = getItem(position);
        // A null item maps to -1, which createItemView does not handle.
        return item == null ? -1 : item.getType();
    }
}
