/*
 * Row callbacks for opening a viewpoint's comments, opening a user's page, and sending a like.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import com.evteria.knights.ui.comment.data.LikeInfo;

public interface GameinfoTagListener {
    void onCommentAction(int dataType, String viewpointId);

    void onUserClick(long hostUuid);

    void onLikeClick(LikeInfo likeInfo);
}
