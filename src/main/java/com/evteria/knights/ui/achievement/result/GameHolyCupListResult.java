/*
 * Carries the rows of one game's cup list together with counters and two conqueror records, all
 * set from outside through setters. isAllGained needs a positive total, so a game with no cups
 * reported (totalCount 0) is never all gained, even though gainCount also equals 0 then. Emptiness
 * depends only on the row list, not on the counters.
 */
package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.achievement.item.AchievementBase;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;

import java.util.List;

/**
 * One game's cups for a user: the rows (data), the counts, and the conqueror cups gained.
 */
public class GameHolyCupListResult extends LoadResult<List<AchievementBase>> {
    private int activeCount;
    private int gameActiveCount;
    private int conqueror;
    private int firstConqueror;
    private int gainCount;
    private int totalCount;
    private HolyCupRecord conquerorCup;
    private HolyCupRecord firstConquerorCup;

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public void setGameActiveCount(int gameActiveCount) {
        this.gameActiveCount = gameActiveCount;
    }

    public void setConqueror(int conqueror) {
        this.conqueror = conqueror;
    }

    public void setFirstConqueror(int firstConqueror) {
        this.firstConqueror = firstConqueror;
    }

    public void setGainCount(int gainCount) {
        this.gainCount = gainCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setConquerorCup(HolyCupRecord conquerorCup) {
        this.conquerorCup = conquerorCup;
    }

    public void setFirstConquerorCup(HolyCupRecord firstConquerorCup) {
        this.firstConquerorCup = firstConquerorCup;
    }

    public int getGainCount() {
        return gainCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * True once every cup of the game is gained.
     */
    public boolean isAllGained() {
        // Example: 12 gained of 12 gives true, 11 of 12 gives false, and 0 of 0 gives false
        // because of the totalCount > 0 guard.
        return totalCount > 0 && gainCount == totalCount;
    }

    public boolean isFirstConquer() {
        // Any positive firstConqueror value counts as a first conquest; 0 or a negative value does
        // not.
        return firstConqueror > 0;
    }

    @Override
    public boolean isEmpty() {
        return getData() == null || getData().isEmpty();
    }
}
