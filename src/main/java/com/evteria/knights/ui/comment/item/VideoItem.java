/*
 * Wraps the video attached to a comment, rewriting its address through VideoImageUrls when the
 * item is created.
 */
package com.evteria.knights.ui.comment.item;

import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.util.VideoImageUrls;

public class VideoItem extends BaseCommentItem {
    private ViewPointVideoInfo video;

    public static VideoItem create(CommentInfo2 commentInfo, ViewPointVideoInfo video) {
        if (commentInfo == null || video == null) {
            return null;
        }

        // Changes the passed video object in place, so the caller's object sees the new address
        // too. Calling create twice with the same object applies buildVideoUrl twice.
        video.setVideoUrl(VideoImageUrls.buildVideoUrl(video.getVideoUrl()));

        VideoItem videoItem = new VideoItem();
        videoItem.commentInfo = commentInfo;
        videoItem.video = video;
        return videoItem;
    }

    public ViewPointVideoInfo getVideo() {
        return video;
    }
}
