/*
 * Loads one page of games related to a topic and converts each game-and-count entry into a
 * TopicGame inside a TopicRelatedGameLoader. The topic id must be set before onBeforeRequest
 * builds the request. The cache is off and loadCache returns null, and a response that is bad or
 * cannot be parsed gives a null result.
 */
package com.evteria.knights.ui.topic.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.ui.topic.loader.TopicRelatedGameLoader;
import com.evteria.knights.ui.topic.model.TopicGame;

import java.util.ArrayList;
import java.util.List;

public class TopicGameListRequest extends MilinkLoader {

    private int topicId;

    @Override
    protected LoadResult toResult(Message result) {
        return parseResult(result);
    }

    @Override
    protected LoadResult loadCache() {
        return emptyResult();
    }


    public TopicGameListRequest(Context context, ResultListener listener) {
        super(context, listener);
        command = "knights.topic.getTopicGameListc2s";
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public void onBeforeRequest() {
        // Unlike the installed-games request, the page number is sent directly rather than as an
        // offset, with 10 items per page.
        request = TopicProto.GetTopicGameListC2SReq.newBuilder()
                .setTopicId(topicId)
                .setPage(page)
                .setPageSize(10)
                .build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return TopicProto.GetTopicGameListC2SRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // Parsing errors are swallowed here, and the null is passed on to parseResult.
            return null;
        }
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected TopicRelatedGameLoader emptyResult() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();
    }


    protected TopicRelatedGameLoader parseResult(Message result) {
        TopicRelatedGameLoader topicRelatedGameLoader = null;
        // A null response or one of another type leaves the result null rather than giving an
        // empty loader.
        if (result != null && result instanceof TopicProto.GetTopicGameListC2SRsp) {
            topicRelatedGameLoader = new TopicRelatedGameLoader();
            List<TopicGame> topicGames = new ArrayList<TopicGame>();
            for (TopicProto.GameAndViewpointCount gameAndViewpointCount : ((TopicProto.GetTopicGameListC2SRsp) result).getGameAndViewpointCountList()) {
                TopicGame topicGame = new TopicGame(gameAndViewpointCount);
                // Entries whose game info is missing or could not be converted are dropped, so the
                // list may be shorter than the response.
                if (topicGame != null && topicGame.getGameInfo() != null) {
                    topicGames.add(topicGame);
                }
            }
            topicRelatedGameLoader.setData(topicGames);
        }

        return topicRelatedGameLoader;
    }
}
