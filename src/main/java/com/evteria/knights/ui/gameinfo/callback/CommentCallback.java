/*
 * Reports how a comment ended: an error message, a cancellation, or a post along with a new total.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface CommentCallback {
    public void onCommentError(String msg);

    public void onCommentCancel();

    public void onCommentPosted(int total, String msg);
}
