/*
 * Holds the game search list together with a flag telling whether its first entry is a tag header
 * added by the game loader. It is empty whenever AppUtils.isListEmpty holds for the list.
 */
package com.evteria.knights.ui.search.task;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.search.model.SearchResultItem;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class GameSearchResult extends LoadResult<List<SearchResultItem>> {
    private boolean hasTagHeader;

    public boolean getHasTagHeader() {
        return hasTagHeader;
    }

    public void setHasTagHeader(boolean hasTagHeader) {
        this.hasTagHeader = hasTagHeader;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
