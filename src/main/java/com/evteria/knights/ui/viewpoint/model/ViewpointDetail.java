/*
 * Describes the author header of a viewpoint post together with post data such as creation time,
 * score and play counts. The feed constructor reads the author from the feed's owner accessors;
 * the other reads it from the post's user object. Both then call bindInfo for the post fields. The
 * row type is supplied by the caller, so one class can serve more than one row kind.
 */
package com.evteria.knights.ui.viewpoint.model;

import android.text.TextUtils;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;

public class ViewpointDetail extends ViewpointItem {
    private long userId;
    private long headImg;
    private String nickname;
    private String certType;
    private boolean vip;
    private String badge;//备注
    private HonorInfoModel honor;//荣耀信息
    private long playDuration;
    private int score;
    private int videoCount;// 视频播放次数

    /**
     * Starts false and changes only through setExpanded; no constructor touches it.
     */
    private boolean expanded;
    private int sourceType;//帖子的类型

    private long createTime;
    /**
     * Read from the post data in bindInfo and separate from userId, which comes from the feed
     * owner or the user object.
     */
    private int owner;
    /**
     * A null feed leaves all author fields at their defaults, and bindInfo is skipped as well.
     */
    public ViewpointDetail(ViewpointType type, ViewpointFeed feed) {
        this.type = type;

        if (feed != null) {
            userId = feed.getOwner();
            headImg = feed.getOwnerHeadImg();
            nickname = feed.getOwnerNickname();

            certType = feed.getOwnerCertType();
            badge = feed.getOwnerRemark();
            // vip is written only when certType is non-empty; otherwise it stays false. For
            // example, "100_a" gives true and "200_a" gives false.
            if (!TextUtils.isEmpty(certType)) {
                // 以 "100_" 开头的标记为 vip
                if(certType.startsWith("100_")){
                    vip = true;
                }else {
                    vip = false;
                }
            }
            honor = feed.getOwnerHonor();
            bindInfo(feed.getViewpointInfo());
        }
    }

    /**
     * Copies the viewpoint id into the inherited title and reads duration, score, type, creation
     * time and owner. videoCount stays 0 when the post has no video info.
     */
    private void bindInfo(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null) {
            title = viewpointInfo.getViewpointId();
            playDuration = viewpointInfo.getPlayDuration();
            score = viewpointInfo.getScore();
            sourceType = viewpointInfo.getDataType();

            createTime = viewpointInfo.getCreateTime();
            owner = viewpointInfo.getOwner();

            //视频播放次数
            ViewPointVideoInfo videoInfo = viewpointInfo.getVideoInfo();
            if (videoInfo != null) {
                videoCount = videoInfo.getPlayCount();
            }
        }
    }

    /**
     * Author fields come from the post's user. A missing user leaves them at defaults, but
     * bindInfo still runs, so the post fields are filled either way.
     */
    public ViewpointDetail(ViewpointType type, ViewpointInfo viewpointInfo) {
        this.type = type;

        if (viewpointInfo != null) {
            User user = viewpointInfo.getUser();

            if (user != null) {
                userId = user.getUid();
                headImg = user.getHeadImg();
                nickname = user.getNickname();

                certType = user.getCertType();
                badge = user.getRemark();
                // Applies the same prefix rule as the feed constructor, so both paths agree on vip
                // for a given certType.
                if (!TextUtils.isEmpty(certType)) {
                    // 以 "100_" 开头的标记为 vip
                    if(certType.startsWith("100_")){
                        vip = true;
                    }else {
                        vip = false;
                    }
                }
                honor = user.getHonor();
            }
            bindInfo(viewpointInfo);
        }
    }

    public int getOwner() {
        return owner;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public long getUserId() {
        return userId;
    }

    public long getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public int getScore() {
        return score;
    }

    public String getCertType() {
        return certType;
    }

    public boolean isVip() {
        return vip;
    }

    public String getBadge() {
        return badge;
    }

    public HonorInfoModel getHonor() {
        return honor;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getSourceType() {
        return sourceType;
    }
}
