package com.evteria.knights.model;

import com.evteria.knights.proto.UserProto;

/**
 * 用户设置: reply and like notify switches of a user.
 */
public class UserSettingInfo {
    private long uuid;
    private boolean replyNotify;
    private boolean likeNotify;

    public UserSettingInfo(long uuid, boolean replyNotify, boolean likeNotify) {
        this.uuid = uuid;
        this.replyNotify = replyNotify;
        this.likeNotify = likeNotify;
    }

    /**
     * The server's setting carries the reply switch only; likes stay notified.
     */
    public UserSettingInfo(UserProto.UserSetting setting) {
        likeNotify = true;
        if (setting != null) {
            replyNotify = setting.getIsReplyNotify();
        }
    }

    public boolean isReplyNotify() {
        return replyNotify;
    }

    public boolean isLikeNotify() {
        return likeNotify;
    }

    public boolean isEnabled() {
        return replyNotify;
    }
}
