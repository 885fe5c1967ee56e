/*
 * Holds a user's cup head, built either by fromUser, which leaves every count at zero, or by
 * fromCounters, which leaves the user null. The rest arrives through setUser, setSelf,
 * setPlayCount and setGainCount. While no user is set, the user getters fall back to 0 or null.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.HonorProto;

import java.util.List;

/**
 * The head of a user's cup list: who, and how many cups of each kind they gained. Cup types: 1
 * gold, 2 silver, 3 copper, 4 first conqueror, 5 conqueror. A user with no game whose cups are
 * activated is not active.
 */
public class CupCounterListItem {
    private User user;
    /**
     * False until setSelf(true), so another user's counts stay hidden by default.
     */
    private boolean self;
    /**
     * Zero by default, so an item counts as inactive until setPlayCount gives a positive number.
     */
    private int playCount;
    /**
     * Set apart from the per-kind counts; getGainedCount returns this value, never their sum.
     */
    private int gainCount;
    private int goldCount;
    private int silverCount;
    private int copperCount;
    private int firstConquerorCount;
    private int conquerorCount;

    public static CupCounterListItem fromUser(User user) {
        CupCounterListItem item = new CupCounterListItem();
        item.user = user;
        return item;
    }

    public static CupCounterListItem fromCounters(List<HonorProto.HolyCupCounter> counters) {
        CupCounterListItem item = new CupCounterListItem();
        // A null list leaves all counts at 0.
        if (counters != null) {
            for (HonorProto.HolyCupCounter counter : counters) {
                // Each counter lands in the field for its cup type. Unknown types are skipped, and
                // a repeated type overwrites the earlier count rather than adding to it.
                switch (counter.getCupType()) {
                    case 1:
                        item.goldCount = counter.getCount();
                        break;
                    case 2:
                        item.silverCount = counter.getCount();
                        break;
                    case 3:
                        item.copperCount = counter.getCount();
                        break;
                    case 4:
                        item.firstConquerorCount = counter.getCount();
                        break;
                    case 5:
                        item.conquerorCount = counter.getCount();
                        break;
                }
            }
        }
        return item;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setGainCount(int gainCount) {
        this.gainCount = gainCount;
    }

    public long getUuid() {
        return user != null ? user.getUuid() : 0L;
    }

    public String getNickname() {
        return user != null ? user.getNickname() : null;
    }

    public int getSex() {
        return user != null ? user.getSex() : 0;
    }

    public long getAvatar() {
        return user != null ? user.getAvatar() : 0L;
    }

    public boolean isActive() {
        return playCount > 0;
    }

    /**
     * Only the user's own counts are shown.
     */
    public boolean isCupVisible() {
        return self;
    }

    public int getGainedCount() {
        return gainCount;
    }

    public int getTotalCount() {
        // Sums the five kinds: 2 gold, 3 silver, 5 copper, 1 first conqueror and 4 conqueror give
        // 15.
        return goldCount + silverCount + copperCount + firstConquerorCount + conquerorCount;
    }

    public int getFirstConquerorCount() {
        return firstConquerorCount;
    }

    public int getConquerorCount() {
        return conquerorCount;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public int getSilverCount() {
        return silverCount;
    }

    public int getCopperCount() {
        return copperCount;
    }
}
