package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.achievement.item.AchievementItem;

import java.util.List;

/**
 * One cup's detail rows (data) and the game it belongs to.
 */
public class HolyCupRecordResult extends LoadResult<List<AchievementItem>> {
    private long gameId;

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    @Override
    public boolean isEmpty() {
        return getData() == null || getData().isEmpty();
    }
}
