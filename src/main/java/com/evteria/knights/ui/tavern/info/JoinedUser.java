/*
 * Wraps a joined user's profile and a formatted history-rank label, built from a JoinUserInfo
 * proto; fromProto returns null for a null proto or an unusable profile.
 */
package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.tavern.data.UserProfile;

public class JoinedUser extends BaseInfo {
    private UserProfile user;
    private String rankText;

    public UserProfile getUser() {
        return user;
    }

    public String getRankText() {
        return rankText;
    }

    public static JoinedUser fromProto(WineHouseProto.JoinUserInfo o) {
        if (o == null) {
            return null;
        }

        JoinedUser ret = new JoinedUser();
        ret.user = UserProfile.fromProto(o.getUserInfo());
        // Entries without a profile are dropped, so callers never receive a JoinedUser whose user
        // is null.
        if (ret.user == null) {
            return null;
        }
        // May be null when the user has no champion, silver or bronze counts.
        ret.rankText = RankInfo.formatHistoryRank(o.getHistoryRank());

        return ret;
    }
}
