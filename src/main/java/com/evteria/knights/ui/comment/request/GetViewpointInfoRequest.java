/*
 * Builds a request for one viewpoint's details, optionally with the related game's info, sent
 * under knights.viewpoint.getViewpointInfo and decoded as a GetViewpointInfoRsp.
 */
package com.evteria.knights.ui.comment.request;

import android.text.TextUtils;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ViewpointProto;

public class GetViewpointInfoRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseViewpointInfoRsp(data);
    }

    public GetViewpointInfoRequest(long uuid, String viewpointId, boolean needGameInfo) {
        tag = "Comment:GetViewpointInfoRequest";
        command = "knights.viewpoint.getViewpointInfo";
        buildRequest(uuid, viewpointId, needGameInfo);
    }

    private ViewpointProto.GetViewpointInfoReq.Builder createBuilder() {
        return ViewpointProto.GetViewpointInfoReq.newBuilder();
    }

    private void buildRequest(long uuid, String viewpointId, boolean needGameInfo) {
        ViewpointProto.GetViewpointInfoReq.Builder builder = createBuilder();
        // uuid and viewpointId are each optional: a uuid of 0 or below, or a null or empty id,
        // leaves that field unset.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        if (!TextUtils.isEmpty(viewpointId)) {
            builder.setViewpointId(viewpointId);
        }
        // needGameInfo is set from the argument in every case, unlike the fixed true in the game
        // intro request.
        builder.setNeedGameInfo(needGameInfo);
        request = builder.build();
    }

    protected ViewpointProto.GetViewpointInfoRsp parseViewpointInfoRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.GetViewpointInfoRsp.parseFrom(data);
    }
}
