/*
 * Empty marker item; the adapter renders it as a blank row.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

/**
 * 用于Blank
 */
public class SidebarItem extends BaseHolderData {
    public SidebarItem() {
    }
}
