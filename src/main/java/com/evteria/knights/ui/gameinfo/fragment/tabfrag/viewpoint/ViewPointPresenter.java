/*
 * Reads the game id and data type from the fragment arguments and turns handler messages into
 * ViewpointListView calls.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.viewpoint;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.gameinfo.fragment.ViewpointListView;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;

import java.util.ArrayList;

public class ViewPointPresenter extends BaseContext {

    private ViewpointListView callback;

    private long gameId;
    private int dataType;

    public ViewPointPresenter(Context context, ViewpointListView callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * A missing or zero game id skips the callback, leaving the view's gameId and dataType at
     * their defaults. A missing data type becomes 0.
     */
    public void loadArguments(Bundle args) {
        if (args != null) {
            gameId = args.getLong("bundle_key_game_id");
            dataType = args.getInt("bundle_key_data_type", 0);
            if (gameId != 0) {
                callback.onTopicInfoLoaded(gameId, dataType);
            }
        }
    }

    public void processMessage(Message message) {
        if (message == null) {
            return;
        }
        // 152 and 153 deliver an array of items, 3 delivers a non-null list, and 5 signals the
        // end; any other value is ignored.
        switch (message.what) {
            case 152:
                callback.onLoadStart();
                // fall through: the first page is appended after clearing
            case 153:
                callback.onViewpointsAppended((ViewpointItem[]) message.obj);
                break;
            case 3:
                if (message.obj != null) {
                    callback.onViewpointsLoaded((ArrayList<ViewpointItem>) message.obj);
                }
                break;
            case 5:
                callback.onLoadEnd();
                break;
        }
    }
}
