/*
 * Builds the header item of a comment from a CommentInfo2, copying its author, game id, game info,
 * score, play duration and title at creation. Number fields are fixed at that moment, so later
 * score changes on the source do not show here. getCommentInfo still returns the source object.
 */
package com.evteria.knights.ui.comment.item;

import com.evteria.knights.model.User;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.CommentInfo2;

public class CommentItem extends BaseCommentItem {
    private User user;
    private long gameId;
    private GameInfo gameInfo;
    private int score;
    private int playDuration;
    private String title;

    /**
     * Returns null for null input. Otherwise it sets the inherited commentInfo as well as the
     * copied fields.
     */
    public static CommentItem create(CommentInfo2 commentInfo) {
        if (commentInfo == null) {
            return null;
        }
        CommentItem commentItem = new CommentItem();
        commentItem.commentInfo = commentInfo;
        commentItem.user = commentInfo.getUser();
        commentItem.gameId = commentInfo.getGameId();
        commentItem.gameInfo = commentInfo.getGameInfo();
        commentItem.score = commentInfo.getScore();
        commentItem.playDuration = commentInfo.getPlayDuration();
        commentItem.title = commentInfo.getTitle();
        return commentItem;
    }

    public User getUser() {
        return user;
    }

    public long getGameId() {
        return gameId;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public int getScore() {
        return score;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public String getTitle() {
        return title;
    }
}
