package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.UserProfile;
import com.evteria.knights.ui.tavern.data.WinnerInfo;

public class RankEntry extends BaseInfo {
    private int rank;
    private UserProfile user;
    private int score;

    public int getRank() {
        return rank;
    }

    public UserProfile getUser() {
        return user;
    }

    public int getScore() {
        return score;
    }

    /**
     * rank and score are the winner's. Null data gives null, but a null
     * profile is kept.
     */
    public static RankEntry fromData(WinnerInfo data) {
        if (data == null) {
            return null;
        }

        RankEntry ret = new RankEntry();
        ret.rank = data.getRank();
        ret.user = data.getUser();
        ret.score = data.getScore();

        return ret;
    }
}
