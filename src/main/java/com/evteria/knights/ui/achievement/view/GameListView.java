package com.evteria.knights.ui.achievement.view;

import com.evteria.knights.ui.achievement.item.CupCounterListItem;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;

import java.util.List;

/**
 * Screen listing games with cups, plus a cup counter summary.
 */
public interface GameListView {
	void showGameId(long gameId);
	void showUuid(long uuid);
	void showInactive();
	// display the games
	void showGames(List<CupListGameInfo> list);
	void showCupCounter(CupCounterListItem counterListItem);
	// enable the list when the user is active
	void setActive(boolean active);
	// load start
	void onLoadStart();
	// load end
	void onLoadEnd();
    void showEmpty();
}
