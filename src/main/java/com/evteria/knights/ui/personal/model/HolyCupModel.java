/*
 * Holds one user's holy-cup data as a personal-center list item: the uuid, an active count and a
 * count for each cup tier, all set and read through plain accessors. PersonalCenterCupItem reads
 * these values when it binds. It treats an activeCount above zero as active and passes the uuid on
 * when the cup list is opened.
 */
package com.evteria.knights.ui.personal.model;

public class HolyCupModel extends PersonalItem {
    private long uuid;
    /**
     * PersonalCenterCupItem only compares this with zero, and any positive value switches the card
     * to its active layout.
     */
    private int activeCount;
    private int firstConquerorCount;
    private int conquerorCount;
    private int goldCount;
    private int silverCount;
    private int copperCount;

    public HolyCupModel(PersonalItemType type) {
        super(type);
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getUuid() {
        return uuid;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setFirstConquerorCount(int firstConquerorCount) {
        this.firstConquerorCount = firstConquerorCount;
    }

    public int getFirstConquerorCount() {
        return firstConquerorCount;
    }

    public void setConquerorCount(int conquerorCount) {
        this.conquerorCount = conquerorCount;
    }

    public int getConquerorCount() {
        return conquerorCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setSilverCount(int silverCount) {
        this.silverCount = silverCount;
    }

    public int getSilverCount() {
        return silverCount;
    }

    public void setCopperCount(int copperCount) {
        this.copperCount = copperCount;
    }

    public int getCopperCount() {
        return copperCount;
    }
}
