/*
 * Loader result wrapping the list of user search items, empty whenever AppUtils.isListEmpty holds
 * for that list.
 */
package com.evteria.knights.ui.search.task;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class UserSearchResult extends LoadResult<List<UserSearchItem>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
