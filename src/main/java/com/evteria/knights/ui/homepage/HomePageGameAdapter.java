/*
 * Adapts a list of home feed items to recycler rows, using each item's type enum ordinal as the
 * view type. createItemView turns that ordinal back into the enum to pick a layout to inflate.
 * bindItemView uses the item's type to pick the widget's bind call and the item subclass to cast
 * to. TITLE and OTHER_TITLE share one layout and one binder.
 */
package com.evteria.knights.ui.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.ActivityItem;
import com.evteria.knights.ui.homepage.feed.GameItem;
import com.evteria.knights.ui.homepage.feed.HomeItem;
import com.evteria.knights.ui.homepage.feed.ItemType;
import com.evteria.knights.ui.homepage.feed.TitleItem;
import com.evteria.knights.ui.homepage.widget.HomePageActivityBannerItem;
import com.evteria.knights.ui.homepage.widget.HomePageGameBannerItem;
import com.evteria.knights.ui.homepage.widget.HomePageGameSmallBannerItem;
import com.evteria.knights.ui.homepage.widget.HomePageGameTitleItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class HomePageGameAdapter extends BaseListAdapter<HomeItem> {

    private LayoutInflater inflater;

    public HomePageGameAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // This reverses getItemViewType: the int is an ordinal of the item type enum, so
        // reordering that enum changes which layout each type maps to. A type not handled below
        // leaves view null.
        ItemType type = ItemType.values()[viewType];
        switch (type) {
            case TITLE:
            case OTHER_TITLE:
                view = inflater.inflate(R.layout.wid_home_page_game_title_item, parent, false);
                break;
            case BANNER:
                view = inflater.inflate(R.layout.wid_home_page_game_banner_item, parent, false);
                break;
            case ACTIVITY:
                view = inflater.inflate(R.layout.wid_home_page_activty_banner_item, parent, false);
                break;
            case SMALL_BANNER:
                view = inflater.inflate(R.layout.wid_home_page_game_small_banner_item, parent, false);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        HomeItem item = getItem(position);
        // A missing item reports ordinal 0, which createItemView maps to whichever enum constant
        // comes first.
        if (item == null) return 0;
        return item.getType().ordinal();
    }

    @Override
    public void bindItemView(View view, int position, HomeItem item) {
        // Each branch casts the item to the subclass its type implies, and binds only when the
        // inflated root is the matching widget class. A layout whose root is some other view is
        // left unbound instead of throwing.
        switch (item.getType()) {
            case TITLE:
            case OTHER_TITLE:
                if (view instanceof HomePageGameTitleItem) {
                    ((HomePageGameTitleItem) view).bind(position, (TitleItem) item);
                }
                break;
            case BANNER:
                if (view instanceof HomePageGameBannerItem) {
                    ((HomePageGameBannerItem) view).bind(position, (GameItem) item);
                }
                break;
            case ACTIVITY:
                // The activity widget takes the item before the position, unlike the other three
                // binders.
                if (view instanceof HomePageActivityBannerItem) {
                    ((HomePageActivityBannerItem) view).bind((ActivityItem) item, position);
                }
                break;
            case SMALL_BANNER:
                if (view instanceof HomePageGameSmallBannerItem) {
                    ((HomePageGameSmallBannerItem) view).bind(position, (GameItem) item);
                }
                break;
        }
    }
}
