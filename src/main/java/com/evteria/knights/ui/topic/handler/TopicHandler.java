/*
 * Dispatches messages by their what code to the TopicListView. Codes 4 to 7 only ask the view to
 * start a search or load, while codes 1 to 3 carry a finished result in obj, which is either shown
 * or replaced by a message. A null result while the network is available is reported as the
 * matching empty-result string. With no network, a null result goes on to the normal display path.
 * Search results arrive as GameSearchItem and are wrapped into GameItem before display.
 */
package com.evteria.knights.ui.topic.handler;

import android.content.Context;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.ui.search.model.GameSearchItem;
import com.evteria.knights.ui.topic.callback.TopicListView;
import com.evteria.knights.ui.topic.model.GameItem;
import com.evteria.knights.ui.topic.model.TopicItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicHandler extends BaseContext {

    /**
     * Result codes, whose obj carries the loaded list.
     */
    public static final int MSG_GET_HOT_TOPIC = 1;
    public static final int MSG_GET_SEARCH_GAMES = 2;
    public static final int MSG_GET_INSTALLED_GAMES = 3;

    /**
     * Request codes, which leave obj unused and each trigger one view method.
     */
    public static final int MSG_SEARCH_TOPICS = 4;
    public static final int MSG_LOAD_HOT_TOPICS = 5;
    public static final int MSG_SEARCH_GAMES = 6;
    public static final int MSG_LOAD_INSTALLED_GAMES = 7;

    private TopicListView callback;

    public TopicHandler(Context context, TopicListView callback) {
        super(context);
        this.callback = callback;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH_TOPICS:
                callback.searchTopics();
                break;
            case MSG_LOAD_HOT_TOPICS:
                callback.loadHotTopics();
                break;
            case MSG_SEARCH_GAMES:
                callback.searchGames();
                break;
            case MSG_LOAD_INSTALLED_GAMES:
                callback.loadInstalledGames();
                break;
            case MSG_GET_HOT_TOPIC:
                // A null result while the network is available is shown as the no-topic string;
                // without network the code goes on to the list check below.
                if (msg.obj == null && AppUtils.isNetworkAvailable(context)) {
                    callback.showMessage(R.string.no_topic);
                    break;
                }
                List<TopicItem> data = (List<TopicItem>) msg.obj;
                // Only a non-empty list reaches showTopics.
                if (!AppUtils.isListEmpty(data)) {
                    callback.showTopics(data);
                }
                break;
            case MSG_GET_SEARCH_GAMES:
                if (msg.obj == null && AppUtils.isNetworkAvailable(context)) {
                    callback.showMessage(R.string.no_search_game);
                    break;
                }
                List<GameSearchItem> gameSearchItems = (List<GameSearchItem>) msg.obj;
                if (!AppUtils.isListEmpty(gameSearchItems)) {
                    // Each search item is wrapped one to one, so three GameSearchItems give three
                    // GameItems in the same order.
                    List<GameItem> gameItems = new ArrayList<GameItem>();
                    for (GameSearchItem gameSearchItem : gameSearchItems) {
                        gameItems.add(new GameItem(gameSearchItem));
                    }
                    callback.showSearchGames(gameItems);
                }
                break;
            case MSG_GET_INSTALLED_GAMES:
                if (msg.obj == null && AppUtils.isNetworkAvailable(context)) {
                    callback.showMessage(R.string.no_installed_game);
                    break;
                }
                // This list already holds GameItem and reuses showSearchGames. Unlike the other
                // two results it has no emptiness check, so an empty list, or null when offline,
                // is passed on as well.
                List<GameItem> installedGames = (List<GameItem>) msg.obj;
                callback.showSearchGames(installedGames);
                break;
        }
    }
}
