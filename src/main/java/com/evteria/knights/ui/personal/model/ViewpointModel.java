/*
 * Flattens a ViewpointInfo into the fields a personal-center viewpoint row shows: counts, like
 * state, type, title summary, game name, video size and URL, and a thumbnail. Only likeInfo and
 * likeCount change after construction.
 */
package com.evteria.knights.ui.personal.model;

import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;
import com.evteria.knights.util.AppUtils;

public class ViewpointModel {
    private String viewpointId;
    private String summary;
    private int likeCount;
    private int replyCount;
    private LikeInfo likeInfo;
    private int type;
    private String gameName;
    private int videoWidth;//视频的宽
    private int videoHeight;//视频的高
    private String videoUrl;
    private String thumbnail;


    public ViewpointModel(ViewpointInfo info) {
        // A null info leaves every field at its default, meaning null strings and zero counts.
        if (info == null) {
            return;
        }

        viewpointId = info.getViewpointId();
        replyCount = info.getReplyCnt();
        likeCount = info.getLikeCnt();
        this.likeInfo = info.getLikeInfo();
        type = info.getDataType();
        summary = info.getTitle();
        // The game name and video fields are copied only when their nested objects exist;
        // otherwise they stay null or zero.
        if (info.getGameInfo() != null) {
            gameName = info.getGameInfo().getGameName();
        }

        ViewPointVideoInfo videoInfo = info.getVideoInfo();
        if (videoInfo != null) {
            videoWidth = videoInfo.getWidth();
            videoHeight = videoInfo.getHeight();
            videoUrl = videoInfo.getVideoUrl();
        }

        // The thumbnail prefers the cover of the first topic. Only when there are no topics does
        // it fall back to the activity icon, and with neither it stays null.
        if (!AppUtils.isListEmpty(info.getTopics())) {
            thumbnail = ((TopicInfo) info.getTopics().get(0)).getCover();
        } else {
            if (info.getActivityInfo() != null) {
                thumbnail = info.getActivityInfo().getIcon();
            }
        }
    }

    public String getViewpointId() {
        return viewpointId;
    }

    /**
     * Besides replacing the like info, each call adds one to likeCount, so the shown count moves
     * without reloading the viewpoint.
     */
    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
        this.likeCount += 1;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public int getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }
}
