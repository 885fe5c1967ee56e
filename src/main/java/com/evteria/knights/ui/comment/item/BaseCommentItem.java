/*
 * Base for the list items of a comment page; each item keeps the CommentInfo2 its subclass's
 * create factory was given.
 */
package com.evteria.knights.ui.comment.item;

import com.evteria.knights.ui.comment.data.CommentInfo2;

public class BaseCommentItem {
    protected CommentInfo2 commentInfo;

    public CommentInfo2 getCommentInfo() {
        return commentInfo;
    }
}
