/*
 * Callbacks a screen implements so the achievement logic can switch among loading, content, empty
 * and error states and open a cup's detail or its gainers.
 */
package com.evteria.knights.ui.achievement.view;

import com.evteria.knights.ui.achievement.item.ConquerorInfo;

public interface AchievementView {
    void showLoading(boolean to);

    void showAchievement(long gameId, long uuid, String packageName, boolean self, long selectedCupId);

    void showGainUsers(ConquerorInfo[] conquerorInfos);

    void showContent();

    void showEmpty();
    void showError();
}
