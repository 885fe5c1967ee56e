/*
 * Receives the list of topic games to display.
 */
package com.evteria.knights.ui.topic.callback;

import com.evteria.knights.ui.topic.model.TopicGame;

import java.util.List;

public interface TopicGameListCallback {
    public void showGames(List<TopicGame> gameList);
}
