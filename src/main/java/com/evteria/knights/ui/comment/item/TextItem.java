/*
 * Pairs a non-empty text label with the comment it belongs to.
 */
package com.evteria.knights.ui.comment.item;

import android.text.TextUtils;

import com.evteria.knights.ui.comment.data.CommentInfo2;

public class TextItem extends BaseCommentItem {
    private String label;

    public static TextItem create(CommentInfo2 commentInfo, String label) {
        // Returns null when the comment is null or the label is null or empty.
        if (commentInfo == null || TextUtils.isEmpty(label)) {
            return null;
        }

        TextItem textItem = new TextItem();
        textItem.commentInfo = commentInfo;
        textItem.label = label;
        return textItem;
    }

    public String getLabel() {
        return label;
    }
}
