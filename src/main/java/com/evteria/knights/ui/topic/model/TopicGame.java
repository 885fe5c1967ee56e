/*
 * Game shown under a topic, built from a game-and-count message. It keeps the game info, at most
 * four tags, and three feed counts chosen by feed type. When the message or its game info is
 * missing, or conversion yields null, gameInfo stays null and the counts stay zero; the topic game
 * list request filters such items out by gameInfo.
 */
package com.evteria.knights.ui.topic.model;

import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.ArrayList;
import java.util.List;

public class TopicGame {

    private GameInfo gameInfo;

    private int viewpointCount;

    private int discussCount;

    private int postCount;

    /**
     * Starts as an empty list, so getTags returns it when construction stops early.
     */
    private List<GameInfoData.Tag> tags = new ArrayList<GameInfoData.Tag>();

    public TopicGame(TopicProto.GameAndViewpointCount gameAndViewpointCount) {
        if (gameAndViewpointCount == null || gameAndViewpointCount.getGameInfo() == null) {
            return;
        }
        GameInfo gameInfo = GameInfo.fromProto(gameAndViewpointCount.getGameInfo());
        if (gameInfo != null) {
            this.gameInfo = gameInfo;
            // at most the first four tags are kept
            if (this.gameInfo.getTags().size() <= 4) {
                this.tags = this.gameInfo.getTags();
            } else {
                // subList is a view of the game info's tag list, so six tags keep indexes 0 to 3.
                this.tags = this.gameInfo.getTags().subList(0, 4);
            }

            TopicProto.FeedsCount feedsCount = gameAndViewpointCount.getFeedsCount();
            for (TopicProto.FeedsTypeCount feedsTypeCount : feedsCount.getCounterList()) {
                // Feed type 1 fills postCount, 12 fills discussCount and 3 fills viewpointCount.
                // Other types are ignored, and a repeated type keeps its last count.
                switch (feedsTypeCount.getFeedsType()) {
                    case 1:
                        this.postCount = feedsTypeCount.getCount();
                        break;
                    case 12:
                        this.discussCount = feedsTypeCount.getCount();
                        break;
                    case 3:
                        this.viewpointCount = feedsTypeCount.getCount();
                        break;
                }
            }

        }
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public int getViewpointCount() {
        return viewpointCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public List<GameInfoData.Tag> getTags() {
        return tags;
    }
}
