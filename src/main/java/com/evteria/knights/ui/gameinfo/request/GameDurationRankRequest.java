/*
 * Builds a protobuf request for a game's play-duration rank, for one user when a uuid is given.
 * Reply bytes are parsed into a GetGameDurationRankRsp.
 */
package com.evteria.knights.ui.gameinfo.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取游戏时长排名
 */
public class GameDurationRankRequest extends BaseCommentRequest {

    public GameDurationRankRequest(long uuid, long gameId) {
        super();
        tag = "Gameinfo:GetGameDurationRankRequest";
        command = "knights.game.getDurationRank";
        // The request is built once here, so a different user or game needs a new instance.
        buildRequest(uuid, gameId);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseRankResponse(bytes);
    }

    private GameStatProto.GetGameDurationRankReq.Builder newBuilder() {
        return GameStatProto.GetGameDurationRankReq.newBuilder();
    }

    private void buildRequest(long uuid, long gameId) {
        GameStatProto.GetGameDurationRankReq.Builder builder = newBuilder();
        // uuid is set only when it is positive, so 0 or a negative value leaves the field unset;
        // gameId is always set.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        builder.setGameId(gameId);
        request = builder.build();
    }

    protected GameStatProto.GetGameDurationRankRsp parseRankResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException to the caller.
        return GameStatProto.GetGameDurationRankRsp.parseFrom(bytes);
    }

}
