/*
 * Holds the like count, reply count, creation time and like state copied from a CommentInfo2 for
 * the like row. Its setters let the page change counts and like state on this item alone, without
 * writing back to the source comment.
 */
package com.evteria.knights.ui.comment.item;

import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.ui.comment.data.LikeInfo;

public class LikeItem extends BaseCommentItem {
    private int count;
    private int replyCount;
    private long time;
    private LikeInfo likeInfo;

    public static LikeItem create(CommentInfo2 commentInfo) {
        if (commentInfo == null) {
            return null;
        }
        LikeItem likeItem = new LikeItem();
        likeItem.commentInfo = commentInfo;
        // The displayed time comes from the comment's creation time, not its update time.
        likeItem.count = commentInfo.getLikeCnt();
        likeItem.replyCount = commentInfo.getReplyCnt();
        likeItem.time = commentInfo.getCreateTime();
        likeItem.likeInfo = commentInfo.getLikeInfo();
        return likeItem;
    }

    public int getCount() {
        return count;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Changes only this item's copy; the CommentInfo2 keeps its old count.
     */
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
    }

    public long getTime() {
        return time;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }
}
