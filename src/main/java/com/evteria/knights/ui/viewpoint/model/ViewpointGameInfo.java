/*
 * Gathers the game card shown with a viewpoint post, along with the related activity name and link
 * and the first topic. Both constructors call bindInfo, which tolerates null input and fills each
 * group on its own. A post can therefore carry any mix of activity, topic and game data.
 */
package com.evteria.knights.ui.viewpoint.model;

import android.text.TextUtils;

import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class ViewpointGameInfo extends ViewpointItem {

    private long gameId;//游戏id
    private String gameName;//游戏名字
    private String gameIcon;//游戏icon
    private String gameDesc;//游戏简述

    private String sidebarName;
    private int sidebarId;
    private String activityName;
    private String activityUrl;


    /**
     * Unlike the feed constructor, this passes the post straight on and relies on bindInfo's own
     * null check.
     */
    public ViewpointGameInfo(ViewpointInfo viewpointInfo) {
        this.type = ViewpointType.GAME_INFO;

        bindInfo(viewpointInfo);
    }

    public ViewpointGameInfo(ViewpointFeed viewpointFeed) {
        this.type = ViewpointType.GAME_INFO;


        if (viewpointFeed != null) {
            bindInfo(viewpointFeed.getViewpointInfo());
        }
    }

    private void bindInfo(ViewpointInfo viewpointInfo) {
        if (viewpointInfo == null) {
            return;
        }

        ActivityInfo activityInfo = viewpointInfo.getActivityInfo();
        // The activity is kept only when it has a non-empty name; otherwise both activity name and
        // URL stay null, even if a URL exists.
        if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getName())) {
            this.activityUrl = activityInfo.getActUrl();
            this.activityName = activityInfo.getName();
        }

        List<TopicInfo> topics = viewpointInfo.getTopics();
        if (!AppUtils.isListEmpty(topics)) {
            TopicInfo topic = topics.get(0);
            // Only the first topic is considered. A null topic, or one with an empty name, leaves
            // the sidebar fields at null and 0 without trying later topics.
            if (topic != null && !TextUtils.isEmpty(topic.getName())) {
                this.sidebarName = topic.getName();
                this.sidebarId = topic.getTopicId();
            }
        }

        // Game fields are copied only when game info is present; otherwise gameId stays 0.
        GameInfo gameInfo = viewpointInfo.getGameInfo();
        if (gameInfo != null) {
            this.gameId = gameInfo.getGameId();
            this.gameName = gameInfo.getGameName();
            this.gameIcon = gameInfo.getGameIcon();
            this.gameDesc = gameInfo.getDescription(80);
        }
    }

    public long getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getSidebarName() {
        return sidebarName;
    }

    public int getSidebarId() {
        return sidebarId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
