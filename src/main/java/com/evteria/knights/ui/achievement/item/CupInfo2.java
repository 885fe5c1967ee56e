/*
 * Pairs a HolyCup with the user's record of it, if there is one, as a cup row of a game's list.
 * The constructor sets the row type to TYPE_CUPINFO.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.CupShowItemType;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;

/**
 * One cup row of a game's cup list. A gained cup keeps its record; rarity is the percent of the
 * game's active players who own the cup.
 */
public class CupInfo2 extends AchievementBase {
    private HolyCup holyCup;
    private HolyCupRecord record;
    private float rarity;

    public CupInfo2() {
        type = CupShowItemType.TYPE_CUPINFO;
    }

    public static CupInfo2 fromCup(HolyCup cup, int gameActiveCount) {
        CupInfo2 info = new CupInfo2();
        info.holyCup = cup;
        // An active count of 0 or less leaves rarity at 0 instead of dividing by zero.
        if (cup != null && gameActiveCount > 0) {
            // The float factor keeps fractions: 1 owner out of 3 active players gives 33.33, where
            // int math would give 33.
            info.rarity = cup.getOwnerCount() * 100F / gameActiveCount;
        }
        return info;
    }

    public static CupInfo2 fromRecord(HolyCupRecord record, int gameActiveCount) {
        CupInfo2 info = fromCup(record != null ? record.getHolyCup() : null, gameActiveCount);
        // The record is kept even when null, so isGained follows the record alone. A null record
        // yields a not-gained row with no cup.
        info.record = record;
        return info;
    }

    public boolean isGained() {
        return record != null;
    }

    public HolyCup getHolyCup() {
        return holyCup;
    }

    public HolyCupRecord getRecord() {
        return record;
    }

    public String getName() {
        return holyCup != null ? holyCup.getName() : null;
    }

    public String getDescription() {
        return holyCup != null ? holyCup.getDescription() : null;
    }

    public String getIcon() {
        return holyCup != null ? holyCup.getIcon() : null;
    }

    public int getLevel() {
        return holyCup != null ? holyCup.getLevel() : 0;
    }

    public long getGainTime() {
        return record != null ? record.getGainTime() : 0L;
    }

    public float getRarity() {
        return rarity;
    }
}
