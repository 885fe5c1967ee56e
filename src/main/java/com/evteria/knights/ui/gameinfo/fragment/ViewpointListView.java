/*
 * Callbacks for a viewpoint list page: topic info with a hot count, a full list load, appended
 * batches, and the start and end of loading.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;

import java.util.ArrayList;

public interface ViewpointListView extends PageMarker {
    void onTopicInfoLoaded(long topicId, int hotCount);
    void onViewpointsLoaded(ArrayList<ViewpointItem> items);
    void onViewpointsAppended(ViewpointItem[] items);
    void onLoadStart();
    void onLoadEnd();
}
