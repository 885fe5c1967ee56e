/*
 * Passes a game list carried in a message's obj on to the callback, and drops null messages and
 * null or empty lists so showGames only receives data.
 */
package com.evteria.knights.ui.topic.handler;

import android.content.Context;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.topic.callback.TopicGameListCallback;
import com.evteria.knights.ui.topic.model.TopicGame;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class TopicGameListHandler extends BaseContext {

    private TopicGameListCallback callback;

    public TopicGameListHandler(Context context, TopicGameListCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void handleMessage(Message msg) {
        if (msg == null) return;
        // msg.obj must be a List or null, since anything else throws ClassCastException on this
        // cast.
        List<TopicGame> gameList = (List<TopicGame>) msg.obj;
        if (gameList == null || AppUtils.isListEmpty(gameList)) {
            return;
        }
        callback.showGames(gameList);
    }

}
