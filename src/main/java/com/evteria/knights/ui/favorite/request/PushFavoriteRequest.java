/*
 * Builds the protobuf request that sends one favorite action for a user and parses the reply as a
 * PushCollectRsp. As in the list request, the constructor fills tag, command and request, and
 * parseResponse hands the bytes to parseRsp.
 */
package com.evteria.knights.ui.favorite.request;

import com.google.protobuf.Message;
import com.evteria.knights.proto.CollectProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class PushFavoriteRequest extends BaseCommentRequest {
    @Override
    protected Message parseResponse(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return parseRsp(data);
    }

    public PushFavoriteRequest(long uuid, String gameId, int dataType, int actionType) {
        tag = "FavoriteRequest";
        command = "knights.collect.pushCollect";
        buildRequest(uuid, gameId, dataType, actionType);
    }

    private CollectProto.PushCollectReq.Builder createBuilder() {
        return CollectProto.PushCollectReq.newBuilder();
    }

    private void buildRequest(long uuid, String gameId, int dataType, int actionType) {
        // The game id string is sent as the data id, and dataType and actionType are passed
        // through unchanged.
        request = createBuilder().setUuid(uuid).setDataId(gameId).setDataType(dataType).setActionType(actionType).build();
    }

    protected CollectProto.PushCollectRsp parseRsp(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        // Malformed reply bytes make parseFrom throw InvalidProtocolBufferException, which reaches
        // the caller of parseResponse.
        return CollectProto.PushCollectRsp.parseFrom(data);
    }
}
