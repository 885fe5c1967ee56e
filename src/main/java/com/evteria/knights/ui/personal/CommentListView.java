/*
 * Screen side of the comment list, which MyCommentsListActivity implements so CommentListPresenter
 * can drive it.
 */
package com.evteria.knights.ui.personal;

import com.evteria.knights.ui.comment.data.CommentInfo;

public interface CommentListView {
    void finish();

    void setUserId(long userId);

    void hideLoading();

    void showComments(CommentInfo[] comments);
}
