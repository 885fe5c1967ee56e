/*
 * Callbacks a topic viewpoint presenter drives: the chosen topic and sort mode, refreshed items,
 * the refresh outcome, and a hook for posting delayed handler messages back.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.os.Message;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;

public interface TopicViewpointView extends PageMarker {
    void onTopicSet(int topicId, int sortMode);
    void sendDelayedMessage(Message message, long delay);
    void onViewpointsRefreshed(ViewpointItem[] items);
    void onRefreshSuccess();
    void onRefreshFailed();
}
