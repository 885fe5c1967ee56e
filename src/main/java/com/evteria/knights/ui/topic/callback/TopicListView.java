/*
 * Display side of the topic screen: it shows topics, game lists or a message given as a string
 * resource id, and starts each of the four kinds of load or search when asked.
 */
package com.evteria.knights.ui.topic.callback;

import com.evteria.knights.ui.topic.model.GameItem;
import com.evteria.knights.ui.topic.model.TopicItem;

import java.util.List;

public interface TopicListView {
    public void showTopics(List<TopicItem> topics);
    public void showSearchGames(List<GameItem> gameList);
    public void showMessage(int message);
    public void loadHotTopics();
    public void searchTopics();
    public void loadInstalledGames();
    public void searchGames();
}
