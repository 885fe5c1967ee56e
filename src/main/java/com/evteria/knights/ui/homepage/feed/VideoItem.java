/*
 * Video row built either from a channel video proto or from an existing viewpoint info. The proto
 * path copies period and publish time from the extra info. It copies jump URL, background,
 * recommend words, text and icon from the rich-text info, and the banner URL from the viewpoint
 * proto. The row counts as empty only when the viewpoint info is null.
 */
package com.evteria.knights.ui.homepage.feed;

import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;

public class VideoItem extends ListItem {
    private String period;
    private long pubTime;
    private String jumpUrl;
    private String background;
    private String recommendWords;
    private String text;
    private String iconUrl;
    private String bannerUrl;
    private ViewpointInfo viewpointInfo;

    public VideoItem(ChannelProto.VideoData videoData) {
        if (videoData != null) {
            //需要将proto类转换成普通类
            this.viewpointInfo = ViewpointInfo.fromViewpointProto(videoData.getViewpointInfo());
            ChannelProto.ExtraInfo extraInfo = videoData.getExtraInfo();
            if (extraInfo != null) {
                period = extraInfo.getPeriod();
                pubTime = extraInfo.getPubTime();
            }
            ChannelProto.RichTextInfo richTextInfo = videoData.getRichTextInfo();
            if (richTextInfo != null) {
                jumpUrl = richTextInfo.getJumpUrl();
                background = richTextInfo.getBackGround();
                recommendWords = richTextInfo.getRecommendWords();
                text = richTextInfo.getText();
                iconUrl = richTextInfo.getIconUrl();
            }
            // Reads the banner URL from the proto itself, not from the converted viewpoint info.
            bannerUrl = videoData.getViewpointInfo().getBannerUrl();
        }
    }

    /**
     * Sets only the viewpoint info; every other field stays null or 0, and a null argument yields
     * an empty item.
     */
    public VideoItem(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null) {
            this.viewpointInfo = viewpointInfo;
        }
    }

    public ViewpointInfo getViewpointInfo() {
        return viewpointInfo;
    }

    public String getRecommendWords() {
        return recommendWords;
    }

    public String getText() {
        return text;
    }

    public String getPeriod() {
        return period;
    }

    public long getPubTime() {
        return pubTime;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    @Override
    public boolean isEmpty() {
        return viewpointInfo == null;
    }
}
