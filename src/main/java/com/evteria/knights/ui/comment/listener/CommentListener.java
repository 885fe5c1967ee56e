package com.evteria.knights.ui.comment.listener;

import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

/**
 * Callbacks for a comment page: like and reply changes, loaded comment, viewpoint, activity and
 * honor data, status and count updates, and requests to refresh or load more.
 */
public interface CommentListener {
    void onLikeChanged(LikeInfo likeInfo);

    void onReplySent(long time, String reply, long replyKey);

    void onReplyAdded(ReplyInfo reply);

    void onReplyRemoved(final ReplyInfo reply);

    void onReplyReplaced(ReplyInfo newReply, ReplyInfo tempReply);

    void onReplyUpdated(ReplyInfo reply, String text, boolean newAdd);

    void onReplyLiked(ReplyInfo reply, boolean increase);

    void onCommentLoaded(CommentInfo2 comment);

    void onCommentDeleted(long commentId);

    void onViewpointLoaded(ViewpointInfo viewpoint);

    void onStatusChanged(String text, int status);

    void onActivityLoaded(ActivityInfo activityInfo);

    void onHonorLoaded(HonorInfoModel honorInfoModel);

    void onMessage(String text);

    void onCountUpdated(String key, int count);

    void onRefresh();

    void onLoadMore();
}
