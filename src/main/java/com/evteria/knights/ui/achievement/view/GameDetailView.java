package com.evteria.knights.ui.achievement.view;

import com.evteria.knights.ui.achievement.item.AchievementBase;
import com.evteria.knights.ui.achievement.item.AchievementGame;

import java.util.List;

/**
 * Detail screen for one game's cups. Its item list holds AchievementBase rows of mixed kinds.
 */
public interface GameDetailView {
	// display the holy cup list
	void showItems(List<AchievementBase> cups);
	// display the top layer data of the items
	void showDetail(AchievementGame game);
	// show the game name as the title
	void showGameName(String gameName);
	
	void showGameId(long gameId);
	// fetch the uuid
	void showUuid(long uuid);
	// enable the list when the user is active
	void setActive(boolean active);
	// before loading, the view should be show load indicator
	void onLoadStart();
	// after loading, the view should be less load indicator
	void onLoadEnd();
    /**
     * Called when there is nothing to list.
     */
    void showEmpty();
}
