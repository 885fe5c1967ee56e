/*
 * Holds the title and text of one viewpoint as a list row. The constructor copies the fields it
 * needs out of a ViewpointInfo once. Later, like() changes only the copied count and flag, so a
 * bound view can redraw without going back to the source.
 */
package com.evteria.knights.ui.allcomment.item;

import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

/**
 * 标题+文本
 */
public class ContentItem extends ItemBase {
    private int likeCount;
    private int replyCount;
    private String extra;
    private String title;
    private String content;
    private String gameIdText;
    private String commentId;
    private boolean liked;
    private ViewpointInfo viewpoint;

    /**
     * With null data only the row type is set, so the counts read 0, the strings stay null and
     * isLiked returns false.
     */
    public ContentItem(ViewpointInfo data) {
        type = ItemType.COMMENT_CONTENT;
        if (data == null) {
            return;
        }
        this.viewpoint = data;
        this.title = data.getTitle();
        this.content = data.getContent();
        // Concatenation turns the numeric game id into text, e.g. 42 becomes "42".
        this.gameIdText = "" + data.getGameId();
        this.commentId = data.getViewpointId();
        likeCount = data.getLikeCnt();
        replyCount = data.getReplyCnt();

        // Only a like type of exactly 1 counts as liked; a missing LikeInfo or any other type
        // leaves liked false.
        LikeInfo likeInfo = data.getLikeInfo();
        if (likeInfo != null) {
            if (likeInfo.getLikeType() == 1) {
                liked = true;
            } else {
                liked = false;
            }
        } else {
            liked = false;
        }
    }

    public ViewpointInfo getViewpoint() {
        return viewpoint;
    }

    public String getContent() {
        return this.content;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Changes only this row's copy: the count rises by one and liked becomes true on every call,
     * while the ViewpointInfo it came from is not touched here.
     */
    public void like() {
        this.likeCount++;
        this.liked = true;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public boolean isLiked() {
        return liked;
    }
}
