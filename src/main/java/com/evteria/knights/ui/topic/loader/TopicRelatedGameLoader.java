/*
 * Holds a loaded list of topic games, which counts as empty whenever AppUtils.isListEmpty says so.
 */
package com.evteria.knights.ui.topic.loader;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.topic.model.TopicGame;

import java.util.List;

public class TopicRelatedGameLoader extends LoadResult<List<TopicGame>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
