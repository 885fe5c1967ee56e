package com.evteria.knights.ui.achievement.view;

import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.item.CupInfo;
import com.evteria.knights.ui.achievement.item.CupScreenInfo;
import com.evteria.knights.ui.achievement.item.CupTitleInfo;
import com.evteria.knights.ui.achievement.item.GameItem;

import java.util.List;

/**
 * Single holy cup screen. onLoadStart and onLoadEnd bracket each load.
 */
public interface HolyCupView {
	void showGameId(long gameId);
	void showCupId(int cupId);
	// display the cup info
	void showHolyCup(CupInfo cup);
	/**
	 * Shows the screenshot attached to a gain record.
	 */
	void showScreen(CupScreenInfo screen);
	// display total numbers of users who own this cup
	void showOwnerCount(CupTitleInfo cupTitleInfo);
	// display users who have gained this cup
	void showUsers(List<ConquerorInfo> list);
	void showRecords(GameItem game);
	// fetch the uuid
	void showUuid(long uuid);
	// fetch the package name
	void showPackageName(String packageName);
	// play count
	void showPlayCount(int count);
	// indicating load is started
	void onLoadStart();
	// indicating load is end
	void onLoadEnd();
}
