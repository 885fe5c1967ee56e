/*
 * Holds a user's cup totals for each type plus the number of games played, on the raw LoadResult
 * type with no data payload. The result counts as empty whenever playCount is 0, whatever the cup
 * counts hold, so setting cup counts without a play count still leaves it empty.
 */
package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.LoadResult;

/**
 * How many cups of each type (1 to 5) a user gained, and in how many games.
 */
public class HolyCupCounterResult extends LoadResult {
    private int playCount;
    private int cup1Count;
    private int cup2Count;
    private int cup3Count;
    private int cup4Count;
    private int cup5Count;

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setCup1Count(int cup1Count) {
        this.cup1Count = cup1Count;
    }

    public int getCup1Count() {
        return cup1Count;
    }

    public void setCup2Count(int cup2Count) {
        this.cup2Count = cup2Count;
    }

    public int getCup2Count() {
        return cup2Count;
    }

    public void setCup3Count(int cup3Count) {
        this.cup3Count = cup3Count;
    }

    public int getCup3Count() {
        return cup3Count;
    }

    public void setCup4Count(int cup4Count) {
        this.cup4Count = cup4Count;
    }

    public int getCup4Count() {
        return cup4Count;
    }

    public void setCup5Count(int cup5Count) {
        this.cup5Count = cup5Count;
    }

    public int getCup5Count() {
        return cup5Count;
    }

    @Override
    public boolean isEmpty() {
        // Only exactly 0 counts as empty; a negative playCount passes this test.
        return playCount == 0;
    }
}
