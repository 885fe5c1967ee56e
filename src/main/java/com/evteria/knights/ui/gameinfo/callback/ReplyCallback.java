/*
 * Callback contract that reports a reply: the posted comment, a result code with message, and the
 * target viewpoint.
 */
package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.ui.comment.data.CommentInfo;

public interface ReplyCallback {
    public void onReplyPosted(CommentInfo info);

    public void onReplyResult(int errorCode, String msg);

    public void onReplyTarget(long targetViewpointId);
}
