/*
 * Holds a player, an optional opponent and their history-rank labels, together with ready,
 * finished and locked flags and a join count. fromProtos builds it from two JoinUserInfo protos
 * and sets ready and finished; locked and the join count are set only through setters afterwards.
 * formatHistoryRank sums medal counts by type and turns the highest tier with a nonzero count into
 * a localized label, and JoinedUser reuses it.
 */
package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.R;
import com.evteria.knights.proto.HistoryRankProto;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.proto.WineHouseUserHistoryRankProto;
import com.evteria.knights.ui.tavern.data.UserProfile;
import com.evteria.knights.util.TextFormatter;

public class RankInfo extends BaseInfo {
    private UserProfile user;
    private UserProfile opponent;

    private boolean ready;
    private boolean finished;
    private boolean locked = false;

    private String rankText;
    private String opponentRankText;

    private int joinCount;

    public boolean isFinished() {
        // Locked overrides finished: after setLocked(true), isFinished is true whatever finished
        // holds.
        return locked || finished;
    }

    public boolean isReady() {
        return ready;
    }

    public String getRankText() {
        return rankText;
    }

    public String getOpponentRankText() {
        return opponentRankText;
    }

    public UserProfile getUser() {
        return user;
    }

    public UserProfile getOpponent() {
        return opponent;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public static RankInfo fromProtos(WineHouseProto.JoinUserInfo self, WineHouseProto.JoinUserInfo opponent,
                                      boolean ready, boolean finished) {
        RankInfo ret = null;
        if (self != null) {
            ret = new RankInfo();
            ret.ready = ready;
            ret.finished = finished;

            ret.user = UserProfile.fromProto(self.getUserInfo());
            ret.rankText = formatHistoryRank(self.getHistoryRank());
            // A self profile that is missing or has uuid <= 0 discards the whole result, so the
            // caller gets null even though the flags were already set.
            if (ret.user == null || ret.user.getUuid() <= 0) {
                ret = null;
            } else {
                // The opponent is optional; without it, opponent and opponentRankText stay null,
                // and the opponent's uuid is not checked.
                if (opponent != null) {
                    ret.opponent = UserProfile.fromProto(opponent.getUserInfo());
                    ret.opponentRankText = formatHistoryRank(opponent.getHistoryRank());
                }
            }
        }
        return ret;
    }

    public static String formatHistoryRank(WineHouseUserHistoryRankProto.WineHouseUserHistoryRank historyRank) {
        if (historyRank == null) {
            return null;
        }

        int bronze = 0;
        int silver = 0;
        int champion = 0;
        // An empty rank list leaves all three counts at zero, so the method returns null.
        if (historyRank.getHistoryRankList() != null && !historyRank.getHistoryRankList().isEmpty()) {
            for (HistoryRankProto.HistoryRank rank : historyRank.getHistoryRankList()) {
                if (rank == null) {
                    continue;
                }
                // rank type: 1 champion, 2 silver, 3 bronze
                switch (rank.getType()) {
                    case 1:
                        // Counts of the same type add up: two type-1 entries with counts 2 and 3
                        // give champion 5. Types other than 1, 2 and 3 are ignored.
                        champion += rank.getActIdCount();
                        break;
                    case 2:
                        silver += rank.getActIdCount();
                        break;
                    case 3:
                        bronze += rank.getActIdCount();
                        break;
                }
            }

        }
        // Only the highest tier with a nonzero count is shown: champion 1 and silver 4 give the
        // champion label with 1.
        if (champion > 0) {
            return TextFormatter.formatResString(R.string.tavern_champion_times, champion);
        } else if (silver > 0) {
            return TextFormatter.formatResString(R.string.tavern_silver_times, silver);
        } else if (bronze > 0) {
            return TextFormatter.formatResString(R.string.tavern_bronze_times, bronze);
        }
        // Reached when all three counts are zero or below.
        return null;

    }

}
