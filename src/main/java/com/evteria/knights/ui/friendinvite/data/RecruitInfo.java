/*
 * Gathers the recruit screen data from one server response: treasure boxes, banners, invited
 * users, a count and an invite code. fromProto converts each nested message with the matching
 * fromProto method or the User constructor, and keeps only the entries that come out usable.
 */
package com.evteria.knights.ui.friendinvite.data;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.BannerInfoProto;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.proto.TreasureBoxInfoProto;
import com.evteria.knights.proto.UserInfoProto;

import java.util.ArrayList;
import java.util.List;

/**
 * 征兵信息
 */
public class RecruitInfo {
    private List<TreasureBoxInfo> treasureBoxes;
    private List<BannerInfo> banners;
    private List<User> users;
    private int count;
    private String inviteCode;

    public List<TreasureBoxInfo> getTreasureBoxes() {
        return treasureBoxes;
    }

    public List<User> getUsers() {
        return users;
    }

    public int getCount() {
        return count;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * Each list is created before it is filled, so a non-null result has no null lists even when
     * the response has no entries. A null response gives null.
     */
    public static RecruitInfo fromProto(FriendInviteProto.GetRecruitInfoRsp getRecruitInfoRsp) {
        RecruitInfo recruitInfo = null;
        if (getRecruitInfoRsp != null) {
            recruitInfo = new RecruitInfo();
            recruitInfo.treasureBoxes = new ArrayList<>();
            if (getRecruitInfoRsp.getTreasureBoxInfoList() != null) {
                for (TreasureBoxInfoProto.TreasureBoxInfo treasureBoxInfo : getRecruitInfoRsp.getTreasureBoxInfoList()) {
                    // A null result is skipped, which keeps the list free of null entries.
                    TreasureBoxInfo mTreasureBoxInfo = TreasureBoxInfo.fromProto(treasureBoxInfo);
                    if (mTreasureBoxInfo != null) {
                        recruitInfo.treasureBoxes.add(mTreasureBoxInfo);
                    }
                }
            }

            recruitInfo.banners = new ArrayList<>();
            if (getRecruitInfoRsp.getBannerInfoList() != null) {
                for (BannerInfoProto.BannerInfo bannerInfo : getRecruitInfoRsp.getBannerInfoList()) {
                    BannerInfo mBannerInfo = BannerInfo.fromProto(bannerInfo);
                    if (mBannerInfo != null) {
                        recruitInfo.banners.add(mBannerInfo);
                    }
                }
            }
            recruitInfo.users = new ArrayList<>();
            if (getRecruitInfoRsp.getUserInfoList() != null) {
                for (UserInfoProto.UserInfo info : getRecruitInfoRsp.getUserInfoList()) {
                    // A user is kept only if its uid is positive, so a user message that yields
                    // uid 0 is dropped. The count below is read from the response on its own, not
                    // derived from this list's size.
                    User user = new User(info);
                    if (user.getUid() > 0) {
                        recruitInfo.users.add(user);
                    }
                }
            }
            recruitInfo.count = getRecruitInfoRsp.getCount();
            recruitInfo.inviteCode = getRecruitInfoRsp.getInviteCode();
        }
        return recruitInfo;
    }
}
