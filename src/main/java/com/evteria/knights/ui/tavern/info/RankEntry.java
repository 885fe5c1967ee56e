package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.UserProfile;
import com.evteria.knights.ui.tavern.data.WinnerInfo;

public class RankEntry extends BaseInfo {
    private int type;
    private UserProfile user;
    private int count;

    public int getType() {
        return type;
    }

    public UserProfile getUser() {
        return user;
    }

    public int getCount() {
        return count;
    }

    /**
     * type holds the winner's rank and count holds its score. Null data gives null, but a null
     * profile is kept.
     */
    public static RankEntry fromData(WinnerInfo data) {
        if (data == null) {
            return null;
        }

        RankEntry ret = new RankEntry();
        ret.type = data.getRank();
        ret.user = data.getUser();
        ret.count = data.getScore();

        return ret;
    }
}
