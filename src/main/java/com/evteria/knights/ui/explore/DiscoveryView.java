/*
 * Contract the presenter drives to set, clear and count a page's items.
 */
package com.evteria.knights.ui.explore;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.module.data.BaseItem;

public interface DiscoveryView extends PageMarker
{
    public void setItems(BaseItem[] items);

    public void clearItems();

    public int getItemCount();
}
