/*
 * Converts a ViewpointInfo into a flat list item for a viewpoint. It copies ids, author, play
 * duration, score and title, then flattens the mixed content rows into one text string plus at
 * most one video, and copies the like, comment and time fields last. The like count, comment
 * count, like info and visibility stay mutable after creation through their setters; the other
 * fields are set only by fromViewpoint.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.text.TextUtils;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

/**
 * 观点item
 */
public class ViewpointItemData extends BaseHolderData {

    protected String viewpointId;
    protected int type;
    protected String title;
    protected String text;
    protected long gameId;
    protected User user;
    protected long playDuration;
    protected int score;
    protected int likeCount;
    protected LikeInfo likeInfo;
    protected int commentCount;
    protected ViewPointVideoInfo video;
    /**
     * Every new item starts visible; fromViewpoint does not change this.
     */
    protected boolean visible = true;
    protected long createTime;

    public String getViewpointId() {
        return viewpointId;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public ViewPointVideoInfo getVideo() {
        return video;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns null unless viewpointInfo is non-null, has status 1 and has mixed content; an item
     * with no usable rows still gets an empty text string.
     */
    public static ViewpointItemData fromViewpoint(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null && viewpointInfo.getStatus() == 1) {
            ViewpointItemData itemData = new ViewpointItemData();
            itemData.viewpointId = viewpointInfo.getViewpointId();
            itemData.type = viewpointInfo.getDataType();
            itemData.gameId = viewpointInfo.getGameId();
            itemData.user = viewpointInfo.getUser();
            itemData.playDuration = viewpointInfo.getPlayDuration();
            itemData.score = viewpointInfo.getScore();
            itemData.title =  viewpointInfo.getTitle();
            StringBuilder stringBuilder = new StringBuilder();
            if (viewpointInfo.getMixedContent() != null) {
                MixedContent mc = viewpointInfo.getMixedContent();
                if (mc != null && mc.getRows() != null) {
                    for (Horizontal horizontal : mc.getRows()) {
                        // Rows that are null or have no items are skipped before their template
                        // type is read.
                        if (horizontal != null && horizontal.getItems() != null && !horizontal.getItems().isEmpty()) {
                            // The protobuf valueOf(int) lookup returns null for a number the enum
                            // does not define, and such rows are skipped.
                            ViewpointInfoProto.TemplateType templateType = ViewpointInfoProto.TemplateType.valueOf(horizontal.getTemplateType());
                            if (templateType != null) {
                                switch (templateType) {
                                    // Only SIMPLE rows contribute, and only their first item is
                                    // read; other templates fall to the default and add nothing.
                                    case SIMPLE: {
                                        ContentRow contentRow = (ContentRow) horizontal.getItems().get(0);
                                        if (contentRow != null) {
                                            ViewpointInfoProto.ContentType contentType = ViewpointInfoProto.ContentType.valueOf(contentRow.getContentType());
                                            if (contentType != null) {
                                                switch (contentType) {
                                                    case TEXT: {
                                                        // Text pieces are joined with a newline between
                                                        // them, so rows with TEXT "a" and TEXT "b" give
                                                        // "a\nb"; because the check looks at the builder, an
                                                        // empty first piece adds no newline before the next
                                                        // one.
                                                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                                            stringBuilder.append("\n");
                                                        }
                                                        stringBuilder.append(contentRow.getContent());
                                                        break;
                                                    }
                                                    case VIDEO: {
                                                        // Each VIDEO row replaces the previous one, so the
                                                        // last video in row order is kept.
                                                        itemData.video = contentRow.getVideoInfo();
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                itemData.text = stringBuilder.toString();
                itemData.likeCount = viewpointInfo.getLikeCnt();
                // commentCount comes from getReplyCnt and can later be replaced through
                // setCommentCount.
                itemData.commentCount = viewpointInfo.getReplyCnt();
                itemData.createTime = viewpointInfo.getCreateTime();
                itemData.likeInfo = viewpointInfo.getLikeInfo();
                return itemData;
            }
        }

        return null;
    }
}
