/*
 * Feeds a banner strip with an endless list. getItemCount reports Integer.MAX_VALUE whenever data
 * exists, and getGameInfo wraps every position over the real list with modulo. The page type
 * decides which banner view createItemView builds. bindItemView hands that view the game plus the
 * stat name, sub tag and display mode kept by the setters. setPageType must be called before the
 * first view is created or bound.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.ui.explore.model.ItemType;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class DiscoveryPageBannerAdapter extends BaseListAdapter {
    private ItemType pageType;
    private int displayMode;
    private String statName;
    private String subTag;

    @Override
    public void bindItemView(View itemView, int position, Object item) {
        bindItemView(itemView, position, (GameInfoData) item);
    }

    @Override
    public Object getItem(int position) {
        // Goes through getGameInfo, so callers get the wrapped game, or null out of range.
        return getGameInfo(position);
    }

    public DiscoveryPageBannerAdapter(Context context) {
        super(context);
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public void setPageType(ItemType pageType) {
        this.pageType = pageType;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    @Override
    public View createItemView(ViewGroup parent, int position) {
        // A switch on a null pageType throws NullPointerException. Enum values not listed here
        // leave item null.
        BaseDiscoveryPageBannerItem item = null;
        switch (pageType) {
            case PAGE_GAME_LIST_NORMAL:
                item = new DiscoveryPageBannerNormalItem(context);
                break;
            case PAGE_GAME_LIST_HOLY_CUP:
                item = new DiscoveryPageBannerHolyCupItem(context);
                break;
            case PAGE_GAME_LIST_PAY:
                item = new DiscoveryPageBannerPayItem(context);
                break;
            case PAGE_GAME_LIST_SUBSCRIBE:
                item = new DiscoveryPageBannerSubscribeItem(context);
                break;
            case PAGE_GAME_LIST_UPDATE:
                item = new DiscoveryPageBannerUpdateItem(context);
                break;
            case PAGE_GAME_LIST_TEST:
                item = new DiscoveryPageBannerTestItem(context);
                break;
        }
        return item;
    }

    public void bindItemView(View itemView, int position, GameInfoData data) {
        switch (pageType) {
            case PAGE_GAME_LIST_NORMAL:
            case PAGE_GAME_LIST_HOLY_CUP:
            case PAGE_GAME_LIST_PAY:
            case PAGE_GAME_LIST_SUBSCRIBE:
            case PAGE_GAME_LIST_UPDATE:
            case PAGE_GAME_LIST_TEST:
                // The instanceof check skips any view not built by createItemView.
                if (itemView instanceof BaseDiscoveryPageBannerItem) {
                    ((BaseDiscoveryPageBannerItem) itemView).bind(statName, subTag, data, displayMode);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null or empty, otherwise effectively endless.
        return AppUtils.isListEmpty(dataList) ? 0 : Integer.MAX_VALUE;
    }

    public GameInfoData getGameInfo(int position) {
        // Rejects negative positions and the single position Integer.MAX_VALUE. It also returns
        // null for every position when the list is empty.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        // For example, with 3 games, position 7 gives 7 % 3 = 1, the second game.
        int pos = position % dataList.size();
        return (GameInfoData) dataList.get(pos);
    }
}
