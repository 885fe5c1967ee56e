package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.AchievementItemType;

/**
 * The title row above a cup's owners, with how many there are.
 */
public class CupTitleInfo extends AchievementItem {
    private int userCount;

    public CupTitleInfo(int userCount) {
        type = AchievementItemType.TYPE_TITLE;
        this.userCount = userCount;
    }

    public int getUserCount() {
        return userCount;
    }
}
