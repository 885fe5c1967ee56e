/*
 * Wraps a reply text together with its comment and a position that the page sets later.
 * isOverLimit compares that position with the screen height.
 */
package com.evteria.knights.ui.comment.item;

import android.text.TextUtils;

import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.util.ScreenUtils;

public class ReplyItem extends BaseCommentItem {
    /**
     * Read once, when the class is first initialized, from the screen height that ScreenUtils
     * reports; later size changes do not update it.
     */
    public static final int limit = ScreenUtils.getScreenHeight();

    private String text;
    private int position;

    public static ReplyItem create(CommentInfo2 commentInfo, String text) {
        // Returns null when the comment is null or the text is null or empty.
        if (commentInfo == null || TextUtils.isEmpty(text)) {
            return null;
        }

        ReplyItem replyItem = new ReplyItem();
        replyItem.commentInfo = commentInfo;
        replyItem.text = text;
        return replyItem;
    }

    public String getText() {
        return text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * True only when strictly above the limit. With a limit of 1920, a position of 1920 gives
     * false and 1921 gives true. Before setPosition is called, the position is 0, so the result is
     * false.
     */
    public boolean isOverLimit() {
        return position > limit;
    }
}
