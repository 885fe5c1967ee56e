package com.evteria.knights.ui.reply.item;

/**
 * 评论列表使用到的view类型
 */
public enum ReplyViewType {
    //评论总条数
    REPLY_TOTAL_COUNT_VIEW,
    //评论内容
    REPLY_INFO_VIEW,
    //评论用户信息
    REPLY_USER_VIEW,
    //精彩回复（楼中楼回复）
    REPLY_LIST_VIEW,
    //评论之间的分割item
    REPLY_DIVIDER_VIEW,
    //评论的视频
    REPLY_VIDEO_VIEW,
    //回复item
    REPLY_COMMENT_VIEW
}
