package com.evteria.knights.event;

/**
 * Comment events on the EventBus.
 */
public class CommentEvents {

    /**
     * A comment was published; commentId is the new comment's id.
     */
    public static class CommentPublished {
        public String commentId;

        public CommentPublished(String commentId) {
            this.commentId = commentId;
        }
    }
}
