/*
 * Builds a paged, filtered request for viewpoints on one game, sent under
 * knights.viewpoint.getViewpointList and decoded as a GetViewpointListRsp.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ViewpointProto;

public class GetViewpointListRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseViewpointListRsp(data);
    }

    public GetViewpointListRequest(long uuid, long gameId, int filter, int order, int page, int pageSize, int dataType, int listType, boolean needTopComment) {
        tag = "Comment:GetViewpointListRequest";
        command = "knights.viewpoint.getViewpointList";
        buildRequest(uuid, gameId, filter, order, page, pageSize, dataType, listType, needTopComment);
    }

    private ViewpointProto.GetViewpointListReq.Builder createBuilder() {
        return ViewpointProto.GetViewpointListReq.newBuilder();
    }

    private void buildRequest(long uuid, long gameId, int filter, int order, int page, int pageSize, int dataType, int listType, boolean needTopComment) {
        ViewpointProto.GetViewpointListReq.Builder builder = createBuilder();
        // A uuid of 0 or below is left unset.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        // Argument names differ from field names: filter is sent as score and order as sortType;
        // page and pageSize go in as given.
        builder.setGameId(gameId)
                .setScore(filter)
                .setSortType(order)
                .setPage(page)
                .setPageSize(pageSize);
        // The single dataType is added as the only element of the data type list.
        builder.addDataTypeList(dataType);
        builder.setListType(listType);
        // needTopComment is sent in the needTopReply field.
        builder.setNeedTopReply(needTopComment);
        // gameId is sent twice, as gameId and as relObjId, with relObjType fixed at 1.
        builder.setRelObjId(gameId);
        builder.setRelObjType(1);
        request = builder.build();
    }

    protected ViewpointProto.GetViewpointListRsp parseViewpointListRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.GetViewpointListRsp.parseFrom(data);
    }

}
