/*
 * Reads a topic id and sort type from the fragment arguments and turns handler messages into view
 * callbacks. Case 152 has no break, so it also runs the 153 branch; when items arrive it then
 * schedules message 1 through the view after 500 ms, and message 1 ends in onRefreshFailed.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;

public class TopicViewpointPresenter extends BaseContext {
    private TopicViewpointView view;

    /**
     * Stays 0 when the arguments hold no topic, and 0 is what keeps onTopicSet from firing.
     */
    private int topicId;
    private int sortType;

    public TopicViewpointPresenter(Context context, TopicViewpointView view) {
        super(context);
        this.view = view;
    }

    /**
     * A null bundle or a topic id of 0 leaves the view untouched, and the sort type (default 4) is
     * read only for a nonzero id.
     */
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            topicId = bundle.getInt("bundle_key_topic_id", 0);
            if (topicId != 0) {
                sortType = bundle.getInt("bundle_key_sort_type", 4);
                view.onTopicSet(topicId, sortType);
            }
        }
    }

    public void handleMessage(Message message) {
        if (message != null) {
            switch (message.what) {
                case 152:
                    view.onRefreshSuccess();
                case 153:
                    if (message.obj != null) {
                        ViewpointItem[] items = (ViewpointItem[]) message.obj;
                        view.onViewpointsRefreshed(items);
                        // Only the 152 path gets here with 152 still in what, because 153 enters
                        // the case directly.
                        if (message.what == 152) {
                            Message delay = Message.obtain();
                            delay.what = 1;
                            view.sendDelayedMessage(delay, 500L);
                        }
                    }
                    break;
                case 1:
                    view.onRefreshFailed();
                    break;
            }
        }
    }
}
