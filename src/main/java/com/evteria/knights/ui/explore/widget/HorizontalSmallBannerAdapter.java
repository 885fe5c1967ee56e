/*
 * Binds game entries into a horizontal strip of small banners. Each row is inflated from one fixed
 * layout. When the row is a DiscoveryHorizontalSmallBannerItem, it receives the game with the stat
 * name, sub tag, page type and display mode kept by the setters. Counting and item lookup are
 * inherited from the base list adapter, and the setters should run before binding.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.model.ItemType;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class HorizontalSmallBannerAdapter extends BaseListAdapter<GameInfoData> {
    private LayoutInflater inflater;
    private String statName;
    private ItemType pageType;
    private int displayMode;
    private String subTag;

    public HorizontalSmallBannerAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    public void setPageType(ItemType pageType) {
        this.pageType = pageType;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    @Override
    public void bindItemView(View itemView, int position, GameInfoData data) {
        // Rows whose inflated root is not a DiscoveryHorizontalSmallBannerItem are left unbound.
        if (itemView instanceof DiscoveryHorizontalSmallBannerItem) {
            ((DiscoveryHorizontalSmallBannerItem) itemView).bindData(statName, subTag, pageType, data, displayMode);
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int position) {
        // The parent is passed only for layout parameters. With attachToRoot false, the base
        // adapter attaches the view itself.
        return inflater.inflate(R.layout.wid_discovery_horizontal_small_banner_item, parent, false);
    }
}
