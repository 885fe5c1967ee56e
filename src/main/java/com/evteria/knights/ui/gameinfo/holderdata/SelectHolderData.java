/*
 * Holds option labels for a select item and marks itself with the select item type.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.ui.gameinfo.data.GameRecommendItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectHolderData extends TypedHolderData {
    private List<String> options;
    private int optionCount;

    /**
     * optionMap must be non-null; its labels are copied in the map's value iteration order.
     */
    public SelectHolderData(Map<Long, String> optionMap) {
        this.type = GameRecommendItemType.TYPE_SELECT;
        this.optionCount = optionMap.size();
        this.options = new ArrayList(optionMap.values());
    }

    public List<String> getOptions() {
        return this.options;
    }
}
