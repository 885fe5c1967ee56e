/*
 * Builds the protobuf request for one page of a user's favorites list and parses the reply bytes
 * as a GetCollectListRsp. The constructor sets tag, command and request on the base class, and
 * parseResponse hands the bytes to parseRsp.
 */
package com.evteria.knights.ui.favorite.request;

import com.google.protobuf.Message;
import com.evteria.knights.proto.CollectProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetFavoriteListRequest extends BaseCommentRequest {
    @Override
    protected Message parseResponse(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return parseRsp(data);
    }

    public GetFavoriteListRequest(long uuid, int page, int count, int type) {
        tag = "GetFavoriteListRequest";
        command = "knights.collect.getCollectList";
        buildRequest(uuid, page, count, type);
    }

    private CollectProto.GetCollectListReq.Builder createBuilder() {
        return CollectProto.GetCollectListReq.newBuilder();
    }

    private void buildRequest(long uuid, int page, int count, int type) {
        // count is sent as the page size and type as the data type.
        request = createBuilder().setUuid(uuid).setPage(page).setPageSize(count).setDataType(type).build();
    }

    protected CollectProto.GetCollectListRsp parseRsp(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException when the bytes are not a valid
        // GetCollectListRsp.
        return CollectProto.GetCollectListRsp.parseFrom(data);
    }
}
