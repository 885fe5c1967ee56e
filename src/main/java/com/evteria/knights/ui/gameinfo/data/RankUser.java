/*
 * Leaderboard entry for a user, built from a protobuf rank record by fromProto, with identity
 * defined by uuid alone.
 */
package com.evteria.knights.ui.gameinfo.data;

import com.evteria.knights.proto.GameStatProto;

/**
 * 排行榜中用户信息
 */
public class RankUser {


    protected RankUser() {
    }

    private long uuid;

    private long headImgTs;

    private String nickname;

    //毫秒
    private long playDuration;

    //已关注
    private boolean following;

    //互相关注
    private boolean bothFollowing;

    @Override
    public boolean equals(Object o) {
        // Two entries are equal whenever their uuids match, even if nickname, duration or follow
        // flags differ.
        if (o == null || !(o instanceof RankUser)) {
            return false;
        }
        return ((RankUser) o).uuid == uuid;
    }

    public static RankUser fromProto(GameStatProto.RankUserInfo rankUserInfo) {
        // A null record yields null instead of an empty entry.
        if (rankUserInfo != null) {
            RankUser rankUser = new RankUser();
            rankUser.uuid = rankUserInfo.getUuid();
            rankUser.headImgTs = rankUserInfo.getHeadImgTs();
            rankUser.nickname = rankUserInfo.getNickname();
            // The record's duration is multiplied by 1000 into the milliseconds this field holds,
            // so 90 becomes 90000.
            rankUser.playDuration = rankUserInfo.getPlayDuraion() * 1000L;
            // Absent follow flags are set to false explicitly.
            if (rankUserInfo.hasIsFollowing()) {
                rankUser.following = rankUserInfo.getIsFollowing();
            } else {
                rankUser.following = false;
            }
            if (rankUserInfo.hasIsBothFollowing()) {
                rankUser.bothFollowing = rankUserInfo.getIsBothFollowing();
            } else {
                rankUser.bothFollowing = false;
            }
            return rankUser;
        }
        return null;
    }

    public long getUuid() {
        return uuid;
    }

    public long getHeadImgTs() {
        return headImgTs;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPlayDuration() {
        return playDuration;
    }


}
