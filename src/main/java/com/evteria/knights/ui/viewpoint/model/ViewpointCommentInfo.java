/*
 * Builds a text row of a viewpoint post, typed COMMENT_INFO, from a feed entry or directly from
 * the post data. Both constructors funnel into bindInfo, which copies the heading and body, picks
 * the game or activity name by post type, and appends text paragraphs from the mixed content to
 * the body. It also records the word count and the first topic. The inherited title carries the
 * viewpoint id, while the post heading goes to content.
 */
package com.evteria.knights.ui.viewpoint.model;

import android.text.TextUtils;

import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class ViewpointCommentInfo extends ViewpointItem {

    private String content;// 观点帖的标题
    private String text;// 观点帖的文字内容
    private String targetName;//  游戏名 或者 活动名
    private String gameId;
    /**
     * Public, unlike the other fields, so callers can read or overwrite it directly as well as
     * through getSourceType.
     */
    public int sourceType;//帖子的类型
    private int sidebarId;//侧边栏Id
    private String sidebarTitle;//侧边栏名字
    private int wordCount;// 文字数量

    /**
     * A null feed, or a feed without post data, leaves every field at its default while the type
     * is still set.
     */
    public ViewpointCommentInfo(ViewpointFeed viewpointFeed) {
        this.type = ViewpointType.COMMENT_INFO;

        if (viewpointFeed != null) {
            ViewpointInfo viewpointInfo = viewpointFeed.getViewpointInfo();
            if (viewpointInfo != null) {
                bindInfo(viewpointInfo);
            }
        }
    }

    public ViewpointCommentInfo(ViewpointInfo viewpointInfo) {
        this.type = ViewpointType.COMMENT_INFO;
        bindInfo(viewpointInfo);
    }


    private void bindInfo(ViewpointInfo viewpointInfo) {
        if (viewpointInfo == null) {
            return;
        }
        content = viewpointInfo.getTitle();
        text = viewpointInfo.getContent();
        // Concatenation turns the numeric game id into its decimal string, so 42 becomes "42".
        gameId = "" + viewpointInfo.getGameId();
        title = viewpointInfo.getViewpointId();
        sourceType = viewpointInfo.getDataType();
        // Type 1 reads the name from the game info and every other type reads it from the activity
        // info. A missing info object leaves targetName null.
        if (sourceType == 1) {
            //1：游戏
            GameInfo gameInfo = viewpointInfo.getGameInfo();
            if (gameInfo != null) {
                targetName = gameInfo.getGameName();
            }
        } else {
            ActivityInfo activityInfo = viewpointInfo.getActivityInfo();
            if (activityInfo != null) {
                targetName = activityInfo.getName();
            }
        }

        // 把图文混排中的文字段落拼接到正文后
        if (viewpointInfo.getMixedContent() != null) {
            MixedContent mixedContent = viewpointInfo.getMixedContent();
            if (mixedContent != null && !AppUtils.isListEmpty(mixedContent.getRows())) {
                List<Horizontal> rows = mixedContent.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Horizontal item = rows.get(i);
                    List<ContentRow> horizontalRows = item.getItems();
                    if (!AppUtils.isListEmpty(horizontalRows)) {
                        for (int j = 0; j < horizontalRows.size(); j++) {
                            ContentRow contentRow = horizontalRows.get(j);
                            // Only content-type 1 rows are appended. A fragment made solely of
                            // newline characters is skipped, because it is empty once they are
                            // removed.
                            if (contentRow.getContentType() == 1) {
                                String sdText = contentRow.getContent();
                                if (!TextUtils.isEmpty(sdText) && !TextUtils.isEmpty(sdText.replaceAll("\n", ""))) {
                                    this.text += sdText;
                                }
                            }
                        }
                    }
                }
            }
        }

        //去掉首尾空行
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("\n")) {
                text = text.replace("\n", "");
            }
            if (text.endsWith("\n") && text.length() > 2) {
                text = text.substring(0, text.length() - 2);
            }
        }

        this.wordCount = viewpointInfo.getWordsCnt();
        // Only the first topic supplies the sidebar title and id. With no topics, they stay null
        // and 0.
        if (!AppUtils.isListEmpty(viewpointInfo.getTopics())) {
            this.sidebarTitle = viewpointInfo.getTopics().get(0).getName();
            this.sidebarId = viewpointInfo.getTopics().get(0).getTopicId();
        }
    }

    public int getWordCount() {
        return wordCount;
    }


    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getGameId() {
        return gameId;
    }

    public int getSourceType() {
        return sourceType;
    }
}
