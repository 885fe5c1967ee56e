package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;

import java.util.List;

/**
 * A page of a cup's owners (data) and how many own it in all.
 */
public class HolyCupUserListResult extends LoadResult<List<ConquerorInfo>> {
    private int gainUserCount;

    public void setGainUserCount(int gainUserCount) {
        this.gainUserCount = gainUserCount;
    }

    @Override
    public boolean isEmpty() {
        return getData() == null || getData().isEmpty();
    }
}
