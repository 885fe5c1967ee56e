/*
 * Wraps a loaded ViewpointInfo and counts as empty exactly when no info is held.
 */
package com.evteria.knights.ui.share.model;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

public class ViewpointResult extends LoadResult<ViewpointInfo> {
    @Override
    public boolean isEmpty() {
        return getData() == null;
    }
}
