/*
 * Builds the head row of a cup's detail list from a HolyCup, or from a HolyCupRecord when the user
 * owns the cup. Rarity is filled in afterwards through either setter and stays 0 until one runs.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.AchievementItemType;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;

/**
 * The head row of a cup's detail: the cup, whether and when the user gained it, and how rare it
 * is (percent of the game's active players who own it).
 */
public class CupInfo extends AchievementItem {
    private String name;
    private String description;
    private String coverUrl;
    private int level;
    /**
     * Only fromRecord sets this, so a row built by fromCup always reads as not gained.
     */
    private boolean gained;
    private long gainTime;
    private float rarity;

    public CupInfo() {
        type = AchievementItemType.TYPE_CUP_INFO;
    }

    public static CupInfo fromCup(HolyCup cup) {
        CupInfo info = new CupInfo();
        if (cup != null) {
            info.name = cup.getName();
            info.description = cup.getDescription();
            info.coverUrl = cup.getIcon();
            info.level = cup.getLevel();
        }
        return info;
    }

    public static CupInfo fromRecord(HolyCupRecord record) {
        CupInfo info = fromCup(record != null ? record.getHolyCup() : null);
        if (record != null) {
            // Any non-null record counts as gained, even one without a cup; that row then has no
            // name, description or cover, and level 0.
            info.gained = true;
            info.gainTime = record.getGainTime();
        }
        return info;
    }

    /**
     * Writes the same field as setRarity, so whichever runs last wins.
     */
    public void setOwnerPercent(float percent) {
        this.rarity = percent;
    }

    public void setRarity(float rarity) {
        this.rarity = rarity;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getLevel() {
        return level;
    }

    public boolean isGained() {
        return gained;
    }

    public long getGainTime() {
        return gainTime;
    }

    public float getRarity() {
        return rarity;
    }
}
