/*
 * Turns a list of BaseItem rows into views for the module pages. getItemViewType maps each item to
 * its ItemType ordinal, or -1 for a null item. createItemView maps that number back to an ItemType
 * and inflates the matching layout, with several types sharing one layout. bindItemView then
 * switches on the item's own type and passes the item, cast to the data class that type implies,
 * to the custom view's bind method.
 */
package com.evteria.knights.ui.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.BannerItem;
import com.evteria.knights.ui.module.data.BaseItem;
import com.evteria.knights.ui.module.data.CategoryTagItem2;
import com.evteria.knights.ui.module.data.DoubleGameItem;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.ui.module.data.GameListItem;
import com.evteria.knights.ui.module.data.InfoItem;
import com.evteria.knights.ui.module.data.ItemType;
import com.evteria.knights.ui.module.data.PlaceholderItem;
import com.evteria.knights.ui.module.data.RankListItem;
import com.evteria.knights.ui.module.data.TipItem;
import com.evteria.knights.ui.module.data.TitleItem;
import com.evteria.knights.ui.module.widget.CategoryBannerItem;
import com.evteria.knights.ui.module.widget.CategoryDoubleGameItem;
import com.evteria.knights.ui.module.widget.CategorySeeMoreItem;
import com.evteria.knights.ui.module.widget.CategoryTagItem;
import com.evteria.knights.ui.module.widget.CategoryTextItem;
import com.evteria.knights.ui.module.widget.CategoryTitleItem;
import com.evteria.knights.ui.module.widget.ExclsuiveDoubleGameItem;
import com.evteria.knights.ui.module.widget.ExclusiveBannerItem;
import com.evteria.knights.ui.module.widget.ExclusiveCommentItem;
import com.evteria.knights.ui.module.widget.ExclusiveDeveloperItem;
import com.evteria.knights.ui.module.widget.ExploreThreeGamesItem;
import com.evteria.knights.ui.module.widget.HomePageBannerTitleItem;
import com.evteria.knights.ui.module.widget.HomePageHorizontalScrollItem;
import com.evteria.knights.ui.module.widget.ModuleEmptyPlaceHolderItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class ModuleAdapter extends BaseListAdapter<BaseItem>{

    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    private LayoutInflater inflater;

    public ModuleAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }


    /**
     * Each layout is inflated with the parent for its layout params but not attached, since
     * RecyclerView adds the view itself; bindItemView later checks the root view's class with
     * instanceof.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // viewType comes from getItemViewType as an ordinal, or -1 for a null item, which gets the
        // empty placeholder layout. Reordering the ItemType constants
        // changes every view type, and both methods must keep using the same enum.
        ItemType itemType = viewType < 0
                ? ItemType.TYPE_VIEW_EMPTY_PLACE_HOLDER_VIEW : ItemType.values()[viewType];

        switch (itemType) {
            // Both scrolling row types share the horizontal scroll layout and later the same bind
            // method, differing only in their GameListItem data.
            case TYPE_VIEW_SCROLL_BANNER:
            case TYPE_VIEW_CATEGORY_SCROLL_GAME:
                view = inflater.inflate(R.layout.wid_home_horizonal_scroll_item, parent, false);
                break;
            case TYPE_VIEW_COMMENT:
                view = inflater.inflate(R.layout.wid_home_scroll_comment_item, parent, false);
                break;
            case TYPE_VIEW_CATEGORY_TEXT:
                view = inflater.inflate(R.layout.wid_category_text_item, parent, false);
                break;
            // Four title variants share one title layout, so any difference between them has to
            // come from the TitleItem or position passed to bindTitle.
            case TYPE_VIEW_CATEGORY_TITLE:
            case TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE:
            case TYPE_VIEW_EXCLUSIVE_BANNER_TITLE:
            case TYPE_VIEW_EXCLISIVE_SCROLL_TITLE:
                view = inflater.inflate(R.layout.wid_category_title_item, parent, false);
                break;
            case TYPE_VIEW_CATEGORY_TAG:
                view = inflater.inflate(R.layout.wid_category_tag_item, parent, false);
                break;
            case TYPE_VIEW_CATEGORY_BANNER:
                view = inflater.inflate(R.layout.wid_category_banner_item, parent, false);
                break;
            case TYPE_VIEW_EXCLUSIVE_GAME_COMMENT:
                view = inflater.inflate(R.layout.wid_exclusive_comment_item, parent, false);
                break;
            case TYPE_VIEW_EXCLUSIVE_DEVELOPER_INFO:
                view = inflater.inflate(R.layout.wid_exclusive_developer_info_item, parent, false);
                break;
            case TYPE_VIEW_EXCLUSIVE_BANNER:
                view = inflater.inflate(R.layout.wid_exclusive_banner_item, parent, false);
                break;
            // Reached both for the placeholder type itself and for viewType -1 from a null item.
            case TYPE_VIEW_EMPTY_PLACE_HOLDER_VIEW:
                view = inflater.inflate(R.layout.wid_module_empty_plcae_holder_item, parent, false);
                break;
            case TYPE_VIEW_EXCLUSIVE_DOUBLE_GAME:
                view = inflater.inflate(R.layout.wid_exclusive_double_game_item, parent, false);
                break;
            case TYPE_VIEW_THREE_RANK_GAME:
                view = inflater.inflate(R.layout.wid_explore_three_games_item, parent, false);
                break;
            case TYPE_VIEW_CATEGORY_DOUBLE_GAME:
                view = inflater.inflate(R.layout.wid_category_double_game_item, parent, false);
                break;
            case TYPE_VIEW_CATEGORY_SHOW_ALL:
                view = inflater.inflate(R.layout.wid_category_see_more_item, parent, false);
                break;
            case TYPE_VIEW_ACTIVITY_BANNER_DARK:
                view = inflater.inflate(R.layout.wid_activity_banner_item_dark, parent, false);
                break;
        }

        return view;
    }


    @Override
    public void bindItemView(View view, int position, BaseItem itemData) {
        // A null item was given the placeholder layout by getItemViewType and is left with that
        // layout's default content.
        if (itemData == null) {
            return;
        }
        // Each case checks the view with instanceof, so a view of another class is left unbound.
        // The item cast is unchecked, though: an item whose type does not match its data class
        // throws ClassCastException here.
        switch (itemData.getType()) {
            case TYPE_VIEW_SCROLL_BANNER:
            case TYPE_VIEW_CATEGORY_SCROLL_GAME:
                // The last flag is true only for the final row; with 8 items, only position 7
                // passes position == dataList.size() - 1.
                if (view instanceof HomePageHorizontalScrollItem) {
                    ((HomePageHorizontalScrollItem)view).bindData((GameListItem)itemData,
                            position, position == dataList.size() - 1);
                }
                break;
            case TYPE_VIEW_CATEGORY_TEXT:
                if (view instanceof CategoryTextItem) {
                    ((CategoryTextItem)view).bindText((TipItem)itemData);
                }
                break;

            case TYPE_VIEW_CATEGORY_TITLE:
            case TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE:
            case TYPE_VIEW_EXCLUSIVE_BANNER_TITLE:
            case TYPE_VIEW_EXCLISIVE_SCROLL_TITLE:
                if (view instanceof CategoryTitleItem) {
                    ((CategoryTitleItem)view).bindTitle((TitleItem)itemData, position);
                }
                break;

            case TYPE_VIEW_CATEGORY_TAG:
                if (view instanceof CategoryTagItem) {
                    ((CategoryTagItem)view).bindTags((CategoryTagItem2)itemData, position);
                }
                break;

            case TYPE_VIEW_CATEGORY_BANNER:
                if (view instanceof CategoryBannerItem) {
                    ((CategoryBannerItem)view).bindBanner((BannerItem)itemData, position);
                }
                break;
            case TYPE_VIEW_CATEGORY_DOUBLE_GAME:
                if (view instanceof CategoryDoubleGameItem) {
                    ((CategoryDoubleGameItem) view).bindGames((DoubleGameItem)itemData, position);
                }
                break;

            // Also receives the last-row flag, computed the same way as for the scroll rows above.
            case TYPE_VIEW_EXCLUSIVE_DOUBLE_GAME:
                if (view instanceof ExclsuiveDoubleGameItem) {
                    ((ExclsuiveDoubleGameItem) view).bindData((DoubleGameItem) itemData,
                            position, position == dataList.size() - 1);
                }
                break;
            // The comment, developer and banner rows in the exclusive section all take a GameItem
            // and differ only in the view that renders it.
            case TYPE_VIEW_EXCLUSIVE_GAME_COMMENT:
                if (view instanceof ExclusiveCommentItem) {
                    ((ExclusiveCommentItem) view).bindData((GameItem)itemData, position);
                }
                break;
            case TYPE_VIEW_EXCLUSIVE_DEVELOPER_INFO:
                if (view instanceof ExclusiveDeveloperItem) {
                    ((ExclusiveDeveloperItem) view).bindData((GameItem)itemData, position);
                }
                break;
            case TYPE_VIEW_EXCLUSIVE_BANNER:
                if (view instanceof ExclusiveBannerItem) {
                    ((ExclusiveBannerItem) view).bindData((GameItem)itemData, position);
                }
                break;
            // Reached only for a non-null placeholder item, since null items returned early above.
            case TYPE_VIEW_EMPTY_PLACE_HOLDER_VIEW:
                if (view instanceof ModuleEmptyPlaceHolderItem) {
                    ((ModuleEmptyPlaceHolderItem) view).bindData((PlaceholderItem) itemData);
                }
                break;
            case TYPE_VIEW_THREE_RANK_GAME:
                if (view instanceof ExploreThreeGamesItem) {
                    ((ExploreThreeGamesItem) view).bindData((RankListItem)itemData, position);
                }
                break;
            // The see-more row is bound from a TitleItem, the same data class the title rows use.
            case TYPE_VIEW_CATEGORY_SHOW_ALL:
                if (view instanceof CategorySeeMoreItem) {
                    ((CategorySeeMoreItem) view).bindSeeMore((TitleItem) itemData, position);
                }
                break;
            // The banner title row is the only one bound from an InfoItem.
            case TYPE_VIEW_BANNER_TITLE:
                if (view instanceof HomePageBannerTitleItem) {
                    ((HomePageBannerTitleItem) view).bindData((InfoItem) itemData, position);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItem may give null for a position, which maps to -1; an item whose type is the fifth
        // ItemType constant yields 4.
        BaseItem item = getItem(position);
        return (null == item) ? -1 : item.getType().ordinal();
    }
}
