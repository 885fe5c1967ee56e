/*
 * Page result holding the parsed filter models; AppUtils.isListEmpty on the filter list alone
 * decides whether it is empty.
 */
package com.evteria.knights.ui.gamelist.loader;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.gamelist.model.GameFilterModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class GameFilterResult extends PageResult {

    private ArrayList<GameFilterModel> filters;

    public ArrayList<GameFilterModel> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<GameFilterModel> filters) {
        this.filters = filters;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(filters);
    }
}
