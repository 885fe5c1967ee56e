/*
 * Builds a request for a game intro by its id, always asking for game info, and decodes the reply
 * as a GetGameIntroInfoRsp.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ViewpointProto;

public class GetGameIntroInfoRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseGameIntroInfoRsp(data);
    }

    public GetGameIntroInfoRequest(long uuid, String introId) {
        super();
        tag = "Comment:GetDeveloperWordsRequest";
        command = "knights.viewpoint.getGameIntroInfo";
        buildRequest(uuid, introId);
    }

    private ViewpointProto.GetGameIntroInfoReq.Builder createBuilder() {
        return ViewpointProto.GetGameIntroInfoReq.newBuilder();
    }

    private void buildRequest(long uuid, String introId) {
        ViewpointProto.GetGameIntroInfoReq.Builder builder = createBuilder();
        // A uuid of 0 or below is left unset, so the request can go out without a user.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        // needGameInfo is fixed to true here; introId goes in unchecked, and protobuf builders
        // throw on a null string.
        builder.setIntroId(introId).setNeedGameInfo(true);
        request = builder.build();
    }

    protected ViewpointProto.GetGameIntroInfoRsp parseGameIntroInfoRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.GetGameIntroInfoRsp.parseFrom(data);
    }
}
