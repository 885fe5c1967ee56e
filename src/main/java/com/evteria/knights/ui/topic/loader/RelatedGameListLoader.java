/*
 * Holds a loaded list of game items and reports it empty through AppUtils.isListEmpty. It also
 * records a more-pages flag that the caller sets.
 */
package com.evteria.knights.ui.topic.loader;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.topic.model.GameItem;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class RelatedGameListLoader extends LoadResult<List<GameItem>> {

    private boolean hasMore;

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
