/*
 * Result holding ViewpointItem rows; isEmpty defers to AppUtils.isListEmpty on that list.
 */
package com.evteria.knights.ui.homepage.builder;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.homepage.feed.ViewpointItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class RecommendVpResult extends LoadResult<ArrayList<ViewpointItem>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
