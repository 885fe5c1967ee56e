package com.evteria.knights.ui.reply.item;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.util.TextFormatter;

/**
 * 评论头部
 */
public class ReplyUserItem2 extends ReplyItem {

    private String displayName;
    private User user;
    private HonorInfoModel honorInfo;

    private String content;

    /**
     * When info or its user is null, every field stays null, so callers of the getters must handle
     * null.
     */
    public ReplyUserItem2(ReplyViewType type, ReplyInfo info) {
        super(type);
        if (null != info) {
            user = info.getFromUser();
            if (null != user) {
                honorInfo = user.getHonorInfo();
                displayName = TextFormatter.formatTimeAgo(info.getCreateTime());
                // content holds the reply id, not the reply text.
                content = info.getReplyId();
            }
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public HonorInfoModel getHonorInfo() {
        return honorInfo;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
