/*
 * Builds the request for the knights.viewpoint.getGameColligateInfo command from a game id and
 * user id, and decodes the reply bytes as GetGameColligateInfoRsp. The constructor fills the
 * inherited tag, command and request fields.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetGameColligateInfoRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return decodeResponse(bytes);
    }

    public GetGameColligateInfoRequest(long gameId, long uuid) {
        super();
        tag = "GetGameColligateInfoRequest";
        command = "knights.viewpoint.getGameColligateInfo";
        buildRequest(gameId, uuid);
    }

    private ViewpointProto.GetGameColligateInfoReq.Builder createBuilder() {
        return ViewpointProto.GetGameColligateInfoReq.newBuilder();
    }

    /**
     * Besides the two ids, the message always carries attr values 1 and 3 and owner 1; these are
     * fixed and do not depend on the arguments.
     */
    private void buildRequest(long gameId, long uuid) {
        ViewpointProto.GetGameColligateInfoReq.Builder builder = createBuilder();
        builder.setGameId(gameId);
        builder.setUuid(uuid);
        builder.addAttr(1);
        builder.addAttr(3);
        builder.setOwner(1);
        request = builder.build();
    }

    /**
     * parseFrom throws InvalidProtocolBufferException on malformed bytes, and the exception passes
     * up through parseResponse.
     */
    protected ViewpointProto.GetGameColligateInfoRsp decodeResponse(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.GetGameColligateInfoRsp.parseFrom(data);
    }
}
