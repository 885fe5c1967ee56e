/*
 * Renders the explore page's mixed list, where each ExploreItem carries an ItemType.
 * getItemViewType turns that type into its enum ordinal, and createItemView turns the ordinal back
 * into the ItemType and builds the matching row, either by inflating a layout or by constructing a
 * widget in code. bindItemView then hands the item to that row. Creation and binding are two
 * separate switches over the same ItemType values, so a new type needs a case in both, and the
 * widget built in one must be the class tested in the other.
 */
package com.evteria.knights.ui.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.BannerItem;
import com.evteria.knights.ui.explore.model.EmptyItem;
import com.evteria.knights.ui.explore.model.ExploreItem;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.explore.model.GameListItem;
import com.evteria.knights.ui.explore.model.ItemType;
import com.evteria.knights.ui.explore.model.TitleItem;
import com.evteria.knights.ui.explore.widget.DiscoveryBannerItem;
import com.evteria.knights.ui.explore.widget.DiscoveryBigBannerItem;
import com.evteria.knights.ui.explore.widget.DiscoveryEmptyItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerHolyCupItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerNormalItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerPayItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerSubscribeItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerTestItem;
import com.evteria.knights.ui.explore.widget.DiscoveryGameBannerUpdateItem;
import com.evteria.knights.ui.explore.widget.DiscoveryHorizontalItem;
import com.evteria.knights.ui.explore.widget.DiscoveryPageRecyclerViewItem;
import com.evteria.knights.ui.explore.widget.DiscoverySmallBannerHolyCupItem;
import com.evteria.knights.ui.explore.widget.DiscoverySmallBannerNormalItem;
import com.evteria.knights.ui.explore.widget.DiscoverySmallBannerPayItem;
import com.evteria.knights.ui.explore.widget.DiscoverySmallBannerSubscribeItem;
import com.evteria.knights.ui.explore.widget.DiscoverySmallBannerTestItem;
import com.evteria.knights.ui.explore.widget.DiscoverySmallBannerUpdateItem;
import com.evteria.knights.ui.explore.widget.DiscoveryTitleItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class DiscoveryAdapter extends BaseListAdapter<ExploreItem>
{

    /**
     * Built once from the constructor's context and reused for every inflation; each inflate
     * passes the parent with attachToRoot false, so the parent's layout params apply while
     * attaching the row is left to the list.
     */
    private LayoutInflater inflater;

    public DiscoveryAdapter(Context context)
    {
        super(context);
        // super(context) supplies the inherited context field that the code-built widgets in
        // createItemView are constructed with.
        this.inflater = LayoutInflater.from(context);
    }


    // The view type is the ordinal of the item's ItemType.
    @Override
    public View createItemView(ViewGroup parent, int viewType)
    {
        // Stays null for any ItemType that reaches the default branch.
        View convertView = null;

        // Reverses the ordinal produced by getItemViewType: for an item whose type has ordinal n,
        // values()[n] is that same constant, so the row built here matches the item bound later.
        // Reordering the ItemType constants keeps this pairing within one run, because both
        // directions read the same enum.
        ItemType itemType = ItemType.values()[viewType];

        switch (itemType)
        {
            case BANNER:
                // An inflated row is bound only if the layout's root view is the widget class that
                // bindItemView tests for the same type, here DiscoveryBannerItem; any other root
                // is left unbound without an error.
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_item, parent, false);
                break;
            case TITLE:
                convertView = this.inflater.inflate(R.layout.wid_discovery_title_item, parent, false);
                break;
            case BIG_BANNER:
                convertView = this.inflater.inflate(R.layout.wid_discovery_big_banner_item, parent, false);
                break;
            case NORMAL_SMALL_BANNER:
                // Small-banner and empty rows are constructed directly from the adapter's context
                // rather than inflated, so they are not given the parent and get no layout params
                // from it here.
                convertView = new DiscoverySmallBannerNormalItem(this.context);
                break;
            // Both horizontal types share one layout and are bound alike, as a GameListItem into a
            // DiscoveryHorizontalItem.
            case HORIZONTAL_TEST:
            case HORIZONTAL_NORMAL:
                convertView = inflater.inflate(R.layout.wid_discovery_horizontal_item, parent, false);
                break;
            // All six page-list types share one layout and one binding path, so they differ only
            // in the data their GameListItem carries.
            case PAGE_GAME_LIST_UPDATE:
            case PAGE_GAME_LIST_NORMAL:
            case PAGE_GAME_LIST_TEST:
            case PAGE_GAME_LIST_SUBSCRIBE:
            case PAGE_GAME_LIST_PAY:
            case PAGE_GAME_LIST_HOLY_CUP:
                convertView = this.inflater.inflate(R.layout.wid_discovery_page_recycler_view, parent, false);
                break;
            case GAME_BANNER_FEE:
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_game_pay_item, parent, false);
                break;
            case GAME_BANNER_HOLY_CUP:
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_game_holy_cup_item, parent, false);
                break;
            case GAME_BANNER_SUBSCRIBE:
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_game_subscribe_item, parent, false);
                break;
            case GAME_BANNER_UPDATE:
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_game_update_item, parent, false);
                break;
            case GAME_BANNER_TEST:
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_game_test_item, parent, false);
                break;
            case GAME_BANNER:
                convertView = this.inflater.inflate(R.layout.wid_discovery_game_banner_item, parent, false);
                break;
            case PAY_SMALL_BANNER:
                convertView = new DiscoverySmallBannerPayItem(this.context);
                break;
            case HOLY_CUP_SMALL_BANNER:
                convertView = new DiscoverySmallBannerHolyCupItem(this.context);
                break;
            case UPDATE_SMALL_BANNER:
                convertView = new DiscoverySmallBannerUpdateItem(this.context);
                break;
            case SUBSCRIBE_SMALL_BANNER:
                convertView = new DiscoverySmallBannerSubscribeItem(this.context);
                break;
            case TEST_SMALL_BANNER:
                convertView = new DiscoverySmallBannerTestItem(this.context);
                break;
            // Bound later only if this layout's root is a DiscoveryGameBannerNormalItem.
            case GAME_BANNER_NORMAL_INFO:
                convertView = this.inflater.inflate(R.layout.wid_discovery_banner_game_info_item, parent, false);
                break;
            case EMPTY:
                // The empty row pairs with an EmptyItem in bindItemView.
                convertView = new DiscoveryEmptyItem(this.context);
                break;
            default:

        }

        return convertView;
    }

    @Override
    public void bindItemView(View view, int position, ExploreItem data)
    {
        // Dispatches on the item's own type rather than the view type, then casts data to the
        // model class paired with that type: BannerItem for BANNER, TitleItem for TITLE,
        // GameListItem for the horizontal and page-list types, EmptyItem for EMPTY and
        // GameBannerItem for the rest. An item whose class does not match its type throws
        // ClassCastException.
        switch (data.getItemType())
        {
            case BANNER:
                // If the view is of another class, binding is skipped silently rather than
                // throwing; every case below follows the same pattern.
                if (view instanceof DiscoveryBannerItem)
                {
                    ((DiscoveryBannerItem) view).bind((BannerItem)data, position);
                }
                break;
            case TITLE:
                if (view instanceof DiscoveryTitleItem)
                {
                    ((DiscoveryTitleItem) view).bindData((TitleItem)data, position);
                }
                break;
            case BIG_BANNER:
                if (view instanceof DiscoveryBigBannerItem)
                {
                    ((DiscoveryBigBannerItem) view).bind((GameBannerItem)data, position);
                }
                break;
            case NORMAL_SMALL_BANNER:
                if (view instanceof DiscoverySmallBannerNormalItem)
                {
                    ((DiscoverySmallBannerNormalItem)view).bindData((GameBannerItem)data, position);
                }
                break;
            case HORIZONTAL_TEST:
            case HORIZONTAL_NORMAL:
                // Horizontal rows receive the same GameListItem model as the page-list rows below,
                // but go into DiscoveryHorizontalItem.
                if(view instanceof DiscoveryHorizontalItem)
                {
                    ((DiscoveryHorizontalItem) view).bindData((GameListItem)data, position);
                }
                break;
            case PAGE_GAME_LIST_UPDATE:
            case PAGE_GAME_LIST_NORMAL:
            case PAGE_GAME_LIST_TEST:
            case PAGE_GAME_LIST_SUBSCRIBE:
            case PAGE_GAME_LIST_PAY:
            case PAGE_GAME_LIST_HOLY_CUP:
                if (view instanceof  DiscoveryPageRecyclerViewItem)
                {
                    ((DiscoveryPageRecyclerViewItem) view).bindData((GameListItem)data, position);
                }
                break;
            case GAME_BANNER_FEE:
                // GAME_BANNER_FEE is the type that uses the pay widget, matching the pay layout
                // inflated for it in createItemView.
                if (view instanceof DiscoveryGameBannerPayItem)
                {
                    ((DiscoveryGameBannerPayItem) view).bind((GameBannerItem)data, position);
                }
                break;
            case GAME_BANNER_HOLY_CUP:
                if (view instanceof DiscoveryGameBannerHolyCupItem)
                {
                    ((DiscoveryGameBannerHolyCupItem) view).bind((GameBannerItem)data, position);
                }
                break;
            case GAME_BANNER_SUBSCRIBE:
                if (view instanceof DiscoveryGameBannerSubscribeItem)
                {
                    ((DiscoveryGameBannerSubscribeItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case GAME_BANNER_UPDATE:
                if (view instanceof DiscoveryGameBannerUpdateItem)
                {
                    ((DiscoveryGameBannerUpdateItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case GAME_BANNER_TEST:
                if (view instanceof DiscoveryGameBannerTestItem)
                {
                    ((DiscoveryGameBannerTestItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case GAME_BANNER:
                if (view instanceof DiscoveryGameBannerItem)
                {
                    ((DiscoveryGameBannerItem) view).bind((GameBannerItem)data, position);
                }
                break;
            case PAY_SMALL_BANNER:
                if (view instanceof DiscoverySmallBannerPayItem)
                {
                    ((DiscoverySmallBannerPayItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case HOLY_CUP_SMALL_BANNER:
                if (view instanceof DiscoverySmallBannerHolyCupItem)
                {
                    ((DiscoverySmallBannerHolyCupItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case UPDATE_SMALL_BANNER:
                if (view instanceof DiscoverySmallBannerUpdateItem)
                {
                    ((DiscoverySmallBannerUpdateItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case SUBSCRIBE_SMALL_BANNER:
                if (view instanceof DiscoverySmallBannerSubscribeItem)
                {
                    ((DiscoverySmallBannerSubscribeItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case TEST_SMALL_BANNER:
                if (view instanceof DiscoverySmallBannerTestItem)
                {
                    ((DiscoverySmallBannerTestItem) view).bindData((GameBannerItem)data, position);
                }
                break;
            case GAME_BANNER_NORMAL_INFO:
                // Although this type inflates the game info layout, binding here looks for
                // DiscoveryGameBannerNormalItem, so that class must be the layout's root for the
                // row to be filled.
                if (view instanceof DiscoveryGameBannerNormalItem)
                {
                    ((DiscoveryGameBannerNormalItem) view).bind((GameBannerItem)data, position);
                }
                break;
            case EMPTY:
                if (view instanceof DiscoveryEmptyItem)
                {
                    ((DiscoveryEmptyItem) view).bind((EmptyItem)data, position);
                }
                break;
            // Any type without a case here leaves the view unbound.
            default:

        }
    }

    /**
     * Returns the ItemType ordinal that createItemView decodes; a null item at the position yields
     * -1, a value that no ordinal takes.
     */
    @Override
    public int getItemViewType(int position)
    {
        ExploreItem item = getItem(position);
        if(item == null)
        {
            return -1;
        }
        return item.getItemType().ordinal();
    }
}
