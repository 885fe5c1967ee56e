/*
 * Builds a display model for one viewpoint from a ViewpointInfo, flattening its mixed content into
 * an ordered list of items for rendering. fromViewpoint puts a CommentItem header first, an
 * optional VideoItem at index 1, one item per text or picture row after that, and a LikeItem
 * footer last. The like and reply setters write through to that footer so the list stays in step
 * with the counters, which depends on the footer staying the last item.
 */
package com.evteria.knights.ui.comment.data;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.item.BaseCommentItem;
import com.evteria.knights.ui.comment.item.CommentItem;
import com.evteria.knights.ui.comment.item.LikeItem;
import com.evteria.knights.ui.comment.item.ReplyItem;
import com.evteria.knights.ui.comment.item.TextItem;
import com.evteria.knights.ui.comment.item.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo2 {
    private int dataType;
    private String viewpointId;
    private long gameId;
    private GameInfo gameInfo;
    private User user;
    private String title;//标题
    private int score;
    private int playDuration;
    private int likeCnt;
    private int replyCnt;
    private long createTime;
    private LikeInfo likeInfo;
    /**
     * Ordered display items, header at 0 and footer last when built by fromViewpoint; null on an
     * instance made any other way, in which case the setters only change the fields.
     */
    private List<BaseCommentItem> items;

    public String getTitle() {
        return title;
    }

    public int getPlayDuration() {
        return playDuration;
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

    public String getViewpointId() {
        return viewpointId;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Stores the like state and pushes it into the footer item, if there is one, so a view bound
     * to that item sees the change.
     */
    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
        LikeItem footer = getFooter();
        if (footer != null) {
            footer.setLikeInfo(likeInfo);
        }
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
        LikeItem footer = getFooter();
        if (footer != null) {
            footer.setReplyCount(replyCnt);
        }
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
        LikeItem footer = getFooter();
        if (footer != null) {
            footer.setCount(likeCnt);
        }
    }

    /**
     * Returns the last item only when it is a LikeItem; a null or empty list, or a list ending in
     * another item type, gives null.
     */
    public LikeItem getFooter() {
        if (items == null || items.isEmpty()) {
            return null;
        }

        BaseCommentItem item = items.get(items.size() - 1);
        if (item instanceof LikeItem) {
            return (LikeItem) item;
        }

        return null;
    }

    public List<BaseCommentItem> getItems() {
        return items;
    }

    /**
     * Returns null for a null viewpoint, for one without mixed content, or when its rows yield no
     * items besides header and footer.
     */
    public static CommentInfo2 fromViewpoint(ViewpointInfo viewpoint) {
        if (viewpoint == null) {
            return null;
        }

        CommentInfo2 comment = new CommentInfo2();
        comment.viewpointId = viewpoint.getViewpointId();
        comment.gameId = viewpoint.getGameId();
        comment.user = viewpoint.getUser();
        comment.title = viewpoint.getTitle();
        comment.score = viewpoint.getScore();
        comment.playDuration = viewpoint.getPlayDuration();
        comment.likeCnt = viewpoint.getLikeCnt();
        comment.replyCnt = viewpoint.getReplyCnt();
        comment.createTime = viewpoint.getCreateTime();
        comment.likeInfo = viewpoint.getLikeInfo();
        comment.gameInfo = viewpoint.getGameInfo();
        comment.dataType = viewpoint.getDataType();

        comment.items = new ArrayList<>();
        MixedContent mixedContent = viewpoint.getMixedContent();
        if (mixedContent != null) {
            // The header goes in first so that index 1 is free for the video and the footer can be
            // appended last.
            comment.items.add(CommentItem.create(comment));
            boolean videoAdded = false;
            for (Horizontal horizontal : mixedContent.getRows()) {
                // Only the first entry of each row is read; any other entries in the same row are
                // not turned into items.
                ContentRow row = horizontal.getItems().get(0);
                if (row == null) {
                    continue;
                }

                // The protobuf enum valueOf(int) gives null for a number it does not know, so rows
                // of an unknown type are skipped.
                ViewpointInfoProto.ContentType contentType = ViewpointInfoProto.ContentType.valueOf(row.getContentType());
                if (contentType == null) {
                    continue;
                }

                switch (contentType) {
                    case TEXT:
                        comment.items.add(TextItem.create(comment, row.getContent()));
                        break;
                    case PIC:
                        comment.items.add(ReplyItem.create(comment, row.getContent()));
                        break;
                    case VIDEO:
                        if (!videoAdded && row.getVideoInfo() != null) {//只添加第一个
                            // Inserted at index 1, right after the header, even if text rows came
                            // first: rows text, video, text give header, video, text, text,
                            // footer. Later video rows are ignored.
                            comment.items.add(1, VideoItem.create(comment, row.getVideoInfo()));
                            videoAdded = true;
                        }
                        break;
                }
            }

            comment.items.add(LikeItem.create(comment));
        } else {
            return null;
        }

        // only header and footer means there is nothing to show
        return comment.items.size() <= 2 ? null : comment;
    }
}
