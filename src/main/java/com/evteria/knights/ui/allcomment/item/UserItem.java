/*
 * Copies the author and rating details of one viewpoint into a read-only item for the user row
 * above a comment; values are set once in the constructor and only read afterwards.
 */
package com.evteria.knights.ui.allcomment.item;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

/**
 * 评论上侧的用户信息：用户 名字 分数 回复数
 */
public class UserItem extends ItemBase {
    private long userId;
    /**
     * Avatar is kept as a number, as User returns it.
     */
    private long avatar;
    private String userName;
    private long createTime;
    private long playDuration;
    private int score;
    private int replyCount;
    private User user;

    /**
     * Fields keep their defaults unless both the viewpoint and its user are non-null, so a missing
     * user also drops score, time and reply count.
     */
    public UserItem(ViewpointInfo data) {
        type = ItemType.COMMENT_USER;
        if (data != null) {
            User user = data.getUser();
            if (user != null) {
                this.userId = user.getUserId();
                this.avatar = user.getAvatar();
                this.userName = user.getUserName();
                // Taken from the viewpoint's update time, not from a separate creation time.
                this.createTime = data.getUpdateTime();
                this.playDuration = data.getPlayDuration();
                this.score = data.getScore();
                this.replyCount = data.getReplyCnt();
                // Left null, like the other fields, when the viewpoint or its user is missing, so
                // callers of getUser must check for null.
                this.user = data.getUser();
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public long getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public int getScore() {
        return score;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public User getUser() {
        return user;
    }
}
