/*
 * Header item for one reply that pulls the author, the author's honor info, a formatted publish
 * time and the reply id out of a ReplyInfo when it is constructed.
 */
package com.evteria.knights.ui.reply.item;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.util.TextFormatter;

/**
 * 评论头部
 */
public class ReplyUserItem2 extends ReplyItem {

    private String publishTime;
    private User user;
    private HonorInfoModel honorInfo;

    private String replyId;

    public ReplyUserItem2(ReplyViewType type, ReplyInfo info) {
        super(type);
        // Every field stays null unless both info and its from-user are present, so replyId is
        // also skipped when the user is missing.
        if (null != info) {
            user = info.getFromUser();
            if (null != user) {
                honorInfo = user.getHonorInfo();
                // Formatted once here and stored, so getPublishTime returns this string rather
                // than recomputing it.
                publishTime = TextFormatter.formatTimeAgo(info.getCreateTime());
                replyId = info.getReplyId();
            }
        }
    }

    public String getPublishTime() {
        return publishTime;
    }

    public HonorInfoModel getHonorInfo() {
        return honorInfo;
    }

    public User getUser() {
        return user;
    }

    public String getReplyId() {
        return replyId;
    }
}
