/*
 * Collects the video of a viewpoint post for a VIDEO_INFO row, along with its title, id, type,
 * game id, body text and word count. Both constructors reach bindInfo. Type 3 posts take the
 * post's own video info, while other types search the mixed content for an item of type 3. The
 * inherited title is set to the viewpoint id, and the post title is kept as videoTitle.
 */
package com.evteria.knights.ui.viewpoint.model;

import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.ViewPointVideoInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class ViewpointVideo extends ViewpointItem {
    private ViewPointVideoInfo video;//视频信息
    private String content;

    private int wordCount;

    private String videoTitle;// 视频标题
    private String viewpointId;
    private int sourceType;//帖子的类型
    private long gameId;

    public ViewpointVideo(ViewpointFeed viewpointFeed) {
        this.type = ViewpointType.VIDEO_INFO;
        if (viewpointFeed != null) {
            ViewpointInfo viewpointInfo = viewpointFeed.getViewpointInfo();
            if (viewpointInfo != null) {
                bindInfo(viewpointInfo);
            }
        }
    }

    /**
     * Passes the post to bindInfo, whose null check leaves every field but type unset for null
     * input.
     */
    public ViewpointVideo(ViewpointInfo viewpointInfo) {
        this.type = ViewpointType.VIDEO_INFO;
        bindInfo(viewpointInfo);
    }


    private void bindInfo(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null) {
            this.videoTitle = viewpointInfo.getTitle();
            this.viewpointId = viewpointInfo.getViewpointId();
            this.title = viewpointInfo.getViewpointId();
            this.gameId = viewpointInfo.getGameId();
            this.sourceType = viewpointInfo.getDataType();


            // Type 3 reads the video directly, so mixed content is not consulted and may be
            // absent.
            if (viewpointInfo.getDataType() == 3) {
                video = viewpointInfo.getVideoInfo();
            } else {
                // 从图文混排内容中查找视频，没有混排内容时直接返回
                if (viewpointInfo.getMixedContent() == null || AppUtils.isListEmpty(viewpointInfo.getMixedContent().getRows())) {
                    // This early return also skips wordCount and content, leaving them at 0 and null.
                    return;
                }

                List<Horizontal> rows = viewpointInfo.getMixedContent().getRows();
                for (Horizontal item : rows) {
                    List<ContentRow> horizontalRows = item.getItems();
                    // The break leaves only the current row, so scanning continues with later
                    // rows, and a video found there replaces an earlier one.
                    for (ContentRow contentRow : horizontalRows) {
                        if (contentRow.getContentType() == 3) {
                            video = contentRow.getVideoInfo();
                            break;
                        }
                    }
                }
            }
            // Reached only when the post is type 3 or has mixed-content rows. The text comes from
            // getContent, not from the mixed content.
            this.wordCount = viewpointInfo.getWordsCnt();
            this.content = viewpointInfo.getContent();
        }
    }

    public String getContent() {
        return content;
    }

    public int getWordCount() {
        return wordCount;
    }

    public ViewPointVideoInfo getVideo() {
        return video;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getViewpointId() {
        return viewpointId;
    }

    public long getGameId() {
        return gameId;
    }

    public int getSourceType() {
        return sourceType;
    }
}
