package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.AchievementItemType;

/**
 * The row shown in a cup's detail when nobody owns the cup yet.
 */
public class GameItem extends AchievementItem {
    public GameItem() {
        type = AchievementItemType.TYPE_NO_USER;
    }
}
