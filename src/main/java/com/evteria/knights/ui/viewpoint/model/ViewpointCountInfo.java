/*
 * Collects the counters and flags shown under a viewpoint post: likes, replies, views, the game or
 * activity name, the liked state and whether it is the first post. Both constructors go through
 * bindInfo. The feed constructor then replaces liked with the feed's own flag, so that value wins
 * over the like info inside the post data. incrementCount applies a like locally without
 * rebuilding the row.
 */
package com.evteria.knights.ui.viewpoint.model;

import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;

/**
 * Counter row; type is always VIEW_POINT_COUNT. getTitle returns the viewpoint id, not the
 * inherited title.
 */
public class ViewpointCountInfo extends ViewpointItem {
    private String viewpointId;// 观点帖ID

    private int likeCount;// 点赞数量
    private int replyCount;// 评论数量

    private String name; //游戏/活动名字

    private boolean liked;// 是否已点赞
    private int sourceType;//帖子的类型
    private boolean pinned;

    private int viewCount;//阅读数量
    private long gameId;
    private String activityId;

    public ViewpointCountInfo(ViewpointFeed viewpointFeed) {
        this.type = ViewpointType.VIEW_POINT_COUNT;
        if (viewpointFeed != null) {
            bindInfo(viewpointFeed.getViewpointInfo());
            this.liked = viewpointFeed.isLiked();
        }
    }

    public ViewpointCountInfo(ViewpointInfo viewpointInfo) {
        this.type = ViewpointType.VIEW_POINT_COUNT;
        if (viewpointInfo != null) {
            bindInfo(viewpointInfo);
        }
    }


    private void bindInfo(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null) {
            viewpointId = viewpointInfo.getViewpointId();
            likeCount = viewpointInfo.getLikeCnt();
            replyCount = viewpointInfo.getReplyCnt();
            sourceType = viewpointInfo.getDataType();
            gameId = viewpointInfo.getGameId();

            // 视频帖取视频的播放数
            if (viewpointInfo.getVideoInfo() == null) {
                // Without video info the post's view count is used. With video info, only type 3
                // takes the video's play count, so a type-1 post that carries a video still shows
                // its view count.
                viewCount = viewpointInfo.getViewCount();
            } else {
                 viewCount = sourceType == 3 ? viewpointInfo.getVideoInfo().getPlayCount() : viewpointInfo.getViewCount();
            }

            // Type 1 takes the name from the game info; other types take it from the activity
            // info.
            if (sourceType == 1) {
                //1：游戏
                GameInfo gameInfo = viewpointInfo.getGameInfo();
                if (gameInfo != null) {
                    name = gameInfo.getGameName();
                    activityId = "" + gameInfo.getGameId();
                }
            } else {
                ActivityInfo activityInfo = viewpointInfo.getActivityInfo();
                if (activityInfo != null) {
                    name = activityInfo.getName();
                }
            }
            // Liked only when like info exists and its like type equals 1; otherwise false,
            // including when the like info is absent.
            liked = viewpointInfo.getLikeInfo() != null && viewpointInfo.getLikeInfo().getLikeType() == 1;
            pinned = viewpointInfo.isFirstPost();
        }
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Bumps the count and sets liked without checking the previous state, so calling it twice adds
     * two.
     */
    public void incrementCount() {
        likeCount++;
        liked = true;
    }

    public int getReplyCount() {
        return replyCount;
    }

    @Override
    public String getTitle() {
        return viewpointId;
    }

    public String getName() {
        return name;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getGameId() {
        return gameId;
    }

}
