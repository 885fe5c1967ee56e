/*
 * Builds the request for the knights.game.getMyGames command: the constructor sets the base
 * class's tag and command, then stores a GetMyGamesReq carrying the given uuid as the request.
 * parseResponse decodes reply bytes as GetMyGamesRsp and throws InvalidProtocolBufferException
 * when they are not a valid message.
 */
package com.evteria.knights.game.stat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.GameStatProto.GetMyGamesReq;
import com.evteria.knights.proto.GameStatProto.GetMyGamesRsp;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetMyGamesRequest extends BaseCommentRequest {
    public GetMyGamesRequest(long uuid) {
        tag = "ReportMyGamesRequest";
        command = "knights.game.getMyGames";
        buildRequest(uuid);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseRsp(bytes);
    }

    // ========= 构造请求 ========//
    private GetMyGamesReq.Builder newBuilder() {
        return GetMyGamesReq.newBuilder();
    }

    private void buildRequest(long uuid) {
        GetMyGamesReq.Builder builder = newBuilder();
        builder.setUuid(uuid);
        request = builder.build();
    }

    // ========= 返回解析 ========//
    protected GetMyGamesRsp parseRsp(byte[] bytes) throws InvalidProtocolBufferException {
        return GetMyGamesRsp.parseFrom(bytes);
    }
}
