/*
 * Copies a protobuf user search entry into plain fields for display: identity, profile text,
 * counters, avatar, relation, certification and worn honor. The constructor derives two of these
 * values rather than copying them, namely the relation flag and the certified flag. With a null
 * entry every field keeps its Java default.
 */
package com.evteria.knights.ui.search.model;

import android.text.TextUtils;

import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

public class UserSearchItem {
    private long avatar;
    private String nickname;
    private String signature;
    private long uuid;
    private int followers;
    private int gameCounter;
    private int viewPointCounter;
    private int relation;
    private String remark;
    private String certType;
    private String certName;
    private boolean certified;
    private HonorInfoModel honorInfo;

    public UserSearchItem(SearchProto.SearchUserInfo searchUserInfo) {
        if (searchUserInfo != null) {
            uuid = searchUserInfo.getUuid();
            nickname = searchUserInfo.getNickname();
            signature = searchUserInfo.getSignature();
            followers = searchUserInfo.getFollowers();
            gameCounter = searchUserInfo.getGameCounter();
            viewPointCounter = searchUserInfo.getViewPointCounter();
            avatar = searchUserInfo.getAvatar();
            // Any nonzero relation code collapses to 1, so callers only ever see 0 or 1; for
            // example, a code of 3 is stored as 1.
            relation = searchUserInfo.getRelation() == 0 ? 0 : 1;
            remark = searchUserInfo.getRemark();
            certType = searchUserInfo.getCertType();
            certName = searchUserInfo.getCertName();
            // certified stays false when the cert type is empty, and the prefix check decides it
            // otherwise.
            if (!TextUtils.isEmpty(certType)) {
                // a cert type with the "100_" prefix marks the user as certified
                if (certType.startsWith("100_")) {
                    certified = true;
                } else {
                    certified = false;
                }
            }
            // Honor info is built only when the message reports the field as present; otherwise
            // getHonorInfo returns null.
            if (searchUserInfo.hasWoreHonorInfo()) {
                honorInfo = new HonorInfoModel(searchUserInfo.getWoreHonorInfo());
            }
        }
    }

    public int getViewPointCounter() {
        return viewPointCounter;
    }

    public int getFollowers() {
        return followers;
    }

    public int getGameCounter() {
        return gameCounter;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public long getUuid() {
        return uuid;
    }

    public int getRelation() {
        return relation;
    }

    public long getAvatar() {
        return avatar;
    }

    /**
     * Applies the same 0-or-1 rule as the constructor, so a value of 2 is stored as 1.
     */
    public void setRelation(int relation) {
        this.relation = relation == 0 ? 0 : 1;
    }

    public String getCertName() {
        return certName;
    }

    public boolean isCertified() {
        return certified;
    }

    public HonorInfoModel getHonorInfo() {
        return honorInfo;
    }
}
