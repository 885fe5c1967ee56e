/*
 * Turns a game duration ranking response into the ranked user list plus the viewer's own rank and
 * duration. fromResponse gives a filled object with a non-null list. empty gives one whose list is
 * null and whose numbers are zero.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.ui.gameinfo.data.RankUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏时长排行目前个人信息的data
 */
public class GameDurationRankData extends BaseHolderData {

    // 自己的游戏时长排行
    private int myRank;
    // 自己在对应游戏的游戏时长，单位ms
    private long myDuration;

    private List<RankUser> rankList;

    private GameDurationRankData() {
    }

    public static GameDurationRankData empty() {
        return new GameDurationRankData();

    }

    public static GameDurationRankData fromResponse(GameStatProto.GetGameDurationRankRsp rsp) {
        if (rsp == null) {
            return null;
        }
        GameDurationRankData data = new GameDurationRankData();
        data.rankList = new ArrayList<>();
        if (rsp.getInfosList() != null) {
            for (GameStatProto.RankUserInfo rankUserInfo : rsp.getInfosList()) {
                // Entries that RankUser.fromProto cannot convert come back null and are dropped.
                RankUser user = RankUser.fromProto(rankUserInfo);
                if (user != null)
                    data.rankList.add(user);
            }
        }

        if (rsp.hasMyRank()) {
            data.myRank = rsp.getMyRank();
        } else {
            data.myRank = 0;
        }
        if (rsp.hasMyDuration()) {
            // Scaled by 1000 into the milliseconds the field holds, so 90 becomes 90000; the long
            // literal keeps the product in long arithmetic.
            data.myDuration = rsp.getMyDuration() * 1000L;
        } else {
            data.myDuration = 0;
        }
        return data;

    }

    public List<RankUser> getRankList() {
        return rankList;
    }

    public int getMyRank() {
        return myRank;
    }

    public long getMyDuration() {
        return myDuration;
    }
}
