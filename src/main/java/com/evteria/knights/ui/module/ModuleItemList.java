/*
 * One loaded page of module rows: a page result carrying the BaseItem list, empty whenever
 * AppUtils.isListEmpty holds for that list.
 */
package com.evteria.knights.ui.module;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.module.data.BaseItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class ModuleItemList extends PageResult {

    private ArrayList<BaseItem> items;

    public ArrayList<BaseItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<BaseItem> items) {
        this.items = items;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(items);
    }
}
