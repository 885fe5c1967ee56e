/*
 * Wraps one GainHolyCupUser as an owner row of a cup's detail list; the constructor tags it
 * TYPE_USER.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.achievement.model.AchievementItemType;
import com.evteria.knights.ui.achievement.model.GainHolyCupUser;

/**
 * One owner of a cup and when they gained it.
 */
public class ConquerorInfo extends AchievementItem {
    private long uuid;
    private long gainTime;
    /**
     * May be null; getNickname then returns null and getAvatar returns 0.
     */
    private User user;

    public ConquerorInfo() {
        type = AchievementItemType.TYPE_USER;
    }

    /**
     * A null user gives a row with uuid 0 and no user.
     */
    public static ConquerorInfo fromUser(GainHolyCupUser gainUser) {
        ConquerorInfo info = new ConquerorInfo();
        if (gainUser != null) {
            // getUuid reports the GainHolyCupUser's uuid, not the uuid of its User.
            info.uuid = gainUser.getUuid();
            info.gainTime = gainUser.getGainTime();
            info.user = gainUser.getUser();
        }
        return info;
    }

    public long getUuid() {
        return uuid;
    }

    public long getGainTime() {
        return gainTime;
    }

    public User getUser() {
        return user;
    }

    public String getNickname() {
        return user != null ? user.getNickname() : null;
    }

    public long getAvatar() {
        return user != null ? user.getAvatar() : 0L;
    }
}
