package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.AchievementItemType;

/**
 * One row of a cup's detail list; the type picks the row's layout.
 */
public abstract class AchievementItem {
    protected AchievementItemType type;

    public AchievementItemType getItemType() {
        return type;
    }
}
