/*
 * A loader result holding suggestion strings, empty whenever AppUtils.isListEmpty holds for its
 * list.
 */
package com.evteria.knights.ui.search.task;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class RecommendResult extends LoadResult<List<String>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
