/*
 * Builds a request for score counts of one game, sent under knights.viewpoint.getScoreCountV2 and
 * decoded as a GetScoreCountV2Rsp.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ViewpointProto;

public class GetScoreCountRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseScoreCountRsp(data);
    }

    /**
     * The constructor sets tag and command and builds the request, so getResult can be called as
     * soon as construction returns.
     */
    public GetScoreCountRequest(long uuid, long gameId, int scoreType) {
        tag = "Comment:GetScoreCountRequest";
        command = "knights.viewpoint.getScoreCountV2";
        buildRequest(uuid, gameId, scoreType);
    }

    private ViewpointProto.GetScoreCountV2Req.Builder createBuilder() {
        return ViewpointProto.GetScoreCountV2Req.newBuilder();
    }

    private void buildRequest(long uuid, long gameId, int scoreType) {
        ViewpointProto.GetScoreCountV2Req.Builder builder = createBuilder();
        // Only a positive uuid is sent; 0 or below leaves the field unset.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        builder.setGameId(gameId);
        // The scoreType argument is sent in the dataType field; gameId is set whatever its value.
        builder.setDataType(scoreType);
        request = builder.build();
    }

    protected ViewpointProto.GetScoreCountV2Rsp parseScoreCountRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.GetScoreCountV2Rsp.parseFrom(data);
    }
}
