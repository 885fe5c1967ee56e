/*
 * Holds topic search results, and AppUtils.isListEmpty on the loaded list decides whether the
 * result is empty.
 */
package com.evteria.knights.ui.topic.loader;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.topic.model.TopicItem;

import java.util.List;

public class TopicSearchListLoader extends LoadResult<List<TopicItem>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
