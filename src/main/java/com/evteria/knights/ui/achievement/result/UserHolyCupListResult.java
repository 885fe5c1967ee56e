package com.evteria.knights.ui.achievement.result;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.achievement.item.CupCounterListItem;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;

import java.util.List;

/**
 * A page of a user's games with cups (data); the first page also carries the user's counts.
 */
public class UserHolyCupListResult extends LoadResult<List<CupListGameInfo>> {
    private int itemCount;
    private CupCounterListItem cupCounter;

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCupCounter(CupCounterListItem cupCounter) {
        this.cupCounter = cupCounter;
    }

    public CupCounterListItem getCupCounter() {
        return cupCounter;
    }

    @Override
    public boolean isEmpty() {
        return getData() == null || getData().isEmpty();
    }
}
