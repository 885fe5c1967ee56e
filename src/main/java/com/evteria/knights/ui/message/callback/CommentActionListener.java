/*
 * Actions that message row holders get from PushMessageAdapter: opening comment details, setting a
 * reply target, opening a user's page, or opening a URL.
 */
package com.evteria.knights.ui.message.callback;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;

/**
 * 评论操作监听
 */
public interface CommentActionListener {
    void openCommentDetail(int dataType, String dataId, CommentDetailListActivity.CommentLocation location);

    void setReplyTarget(int dataType, String itemId, CharSequence quoteHint, User user);

    void openPersonalCenter(long uuid);

    void openUrl(String url);
}
