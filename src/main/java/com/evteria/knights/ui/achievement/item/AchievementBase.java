package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.CupShowItemType;

/**
 * One row of a game's cup list; the type picks the row's layout.
 */
public abstract class AchievementBase {
    protected CupShowItemType type;

    public CupShowItemType getItemType() {
        return type;
    }
}
