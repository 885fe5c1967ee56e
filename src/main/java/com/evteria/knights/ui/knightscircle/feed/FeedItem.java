/*
 * Holds the author, follow, like and counter data shared by feed entries, copied from a FeedInfo
 * protobuf in the constructor. Subclasses supply parseContent, which the constructor calls last
 * with the entry's raw content bytes, so a subclass decodes its own payload before its own
 * constructor body runs. The getters expose the parsed values read-only.
 */
package com.evteria.knights.ui.knightscircle.feed;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.evteria.knights.proto.FeedsProto;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

/**
 * 容器信息 点赞 评论 转发数 关注 作者信息等
 */
public abstract class FeedItem {
    private String feedId;
    private int feedType;
    private long ownerUid;            //动态拥有者id
    private String ownerNickname;     //动态拥有者昵称
    private long ownerHeadImg;       //动态拥有者头像
    private boolean following;
    private boolean bothFollowing;
    private boolean liked;
    private int likeCounter;
    private int replyCounter;
    private int forwardCounter;
    private long createTs;
    private String ownerCertType;
    private String ownerCertName;
    private String ownerRemark;
    private boolean ownerCertified;
    private HonorInfoModel ownerHonor;

    /**
     * With a null feedInfo every field keeps its Java default and parseContent is never called.
     * Because parseContent runs inside this constructor, any field a subclass assigns there would
     * be overwritten if that subclass gave the field an explicit initializer, since those
     * initializers run after super returns.
     */
    public FeedItem(FeedsProto.FeedInfo feedInfo) {
        if (feedInfo != null) {
            this.feedId = feedInfo.getFeedId();
            this.feedType = feedInfo.getFeedType();
            this.ownerUid = feedInfo.getOwner();
            this.ownerNickname = feedInfo.getOwnerNickname();
            this.ownerHeadImg = feedInfo.getOwnerHeadImg();
            this.following = feedInfo.getIsFollowing();
            this.bothFollowing = feedInfo.getIsBothFollowing();
            this.liked = feedInfo.getIsLike();

            FeedsProto.FeedCounter feedCounter = feedInfo.getFeedCounter();
            if (feedCounter != null) {
                this.likeCounter = feedCounter.getLikeCounter();
                this.replyCounter = feedCounter.getReplyCounter();
                this.forwardCounter = feedCounter.getForwardCounter();
            }
            this.createTs = feedInfo.getCreateTs();

            this.ownerCertType = feedInfo.getOwnerCertType();
            this.ownerCertName = feedInfo.getOwnerCertName();
            this.ownerRemark = feedInfo.getOwnerRemark();
            // ownerCertified is true only for a cert type beginning with "100_": "100_x" gives
            // true and "200_x" gives false. An empty or null type leaves it false.
            if (!TextUtils.isEmpty(ownerCertType)) {
                if (ownerCertType.startsWith("100_")) {
                    this.ownerCertified = true;
                } else {
                    this.ownerCertified = false;
                }
            }
            // ownerHonor stays null unless the message carries honor info, so callers must check
            // it.
            if (feedInfo.hasOwnerWoreHonorInfo()) {
                this.ownerHonor = new HonorInfoModel(feedInfo.getOwnerWoreHonorInfo());
            }

            parseContent(feedInfo.getContent());
        }
    }

    public abstract void parseContent(ByteString content);

    public long getOwner() {
        return ownerUid;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    public long getOwnerHeadImg() {
        return ownerHeadImg;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getOwnerCertType() {
        return ownerCertType;
    }

    public String getOwnerRemark() {
        return ownerRemark;
    }

    public HonorInfoModel getOwnerHonor() {
        return ownerHonor;
    }

}
