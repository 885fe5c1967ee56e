package com.evteria.knights.ui.comment.listener;

import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

/**
 * Callbacks for a comment page: clicks on likes, users, replies, games, activities, honors, images,
 * videos and whole items, long presses that open the shield menu, and the viewpoint, comment and
 * reply header when first loaded or clicked.
 */
public interface CommentListener {
    void onLikeChanged(LikeInfo likeInfo);

    void onUserClick(long userId, String nickname, long avatar);

    void onAllRepliesClick(ReplyInfo reply);

    void onReplyHeaderLoaded(final ReplyInfo reply);

    void onSubReplyClick(ReplyInfo reply, ReplyInfo subReply);

    void onReplyListItemClick(ReplyInfo reply, String targetId, boolean showInput);

    void onCommentListItemClick(ReplyInfo reply, boolean showInput);

    void onCommentLoaded(CommentInfo2 comment);

    void onGameClick(long gameId);

    void onViewpointLoaded(ViewpointInfo viewpoint);

    void onShieldMenu(String dataId, int callbackType);

    void onActivityClick(ActivityInfo activityInfo);

    void onHonorClick(HonorInfoModel honorInfoModel);

    void onImageClick(String imageUrl);

    void onReplySourceClick(String dataId, int dataType);

    void onItemClick();

    void onVideoClick();
}
