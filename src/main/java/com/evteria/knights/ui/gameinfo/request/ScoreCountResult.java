/*
 * Load result that wraps ScoreStatistics and counts as empty only when no statistics object is
 * set.
 */
package com.evteria.knights.ui.gameinfo.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.comment.data.ScoreStatistics;

public class ScoreCountResult extends LoadResult<ScoreStatistics> {

    @Override
    public boolean isEmpty() {
        return getData() == null;
    }

}
