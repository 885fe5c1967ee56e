/*
 * Holds a sidebar row that shows no data: the constructor only hands the view to the base holder,
 * and binding leaves the view as inflated.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;

import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarItem;

public class BlankItemHolder extends BaseItemHolder<SidebarItem> {

    public BlankItemHolder(View itemView, SidebarListener onItemClickListener) {
        super(itemView);
    }

    /**
     * Every bind leaves the row untouched, whatever item or position it receives.
     */
    @Override
    public void bindData(SidebarItem item, int absolutePos, int relativePos) {
    }
}
