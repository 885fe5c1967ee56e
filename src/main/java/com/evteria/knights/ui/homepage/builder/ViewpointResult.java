/*
 * Result holding a list of feed rows, used by the channel and viewpoint loaders; isEmpty defers to
 * AppUtils.isListEmpty on that list.
 */
package com.evteria.knights.ui.homepage.builder;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class ViewpointResult extends LoadResult<ArrayList<ListItem>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
