package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.AchievementItemType;

/**
 * The screenshot the user took when gaining the cup.
 */
public class CupScreenInfo extends AchievementItem {
    private String screenUrl;

    public CupScreenInfo(String screenUrl) {
        type = AchievementItemType.TYPE_SCREEN;
        this.screenUrl = screenUrl;
    }

    public String getScreenUrl() {
        return screenUrl;
    }
}
