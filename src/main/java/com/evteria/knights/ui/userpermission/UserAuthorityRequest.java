/*
 * Requests one user's authority under the knights.viewpoint.getUserAuthorityReq command. The
 * constructor builds the protobuf request from the uuid alone, and the reply is decoded as
 * GetUserAuthorityRsp.
 */
package com.evteria.knights.ui.userpermission;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.ViewpointManageProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class UserAuthorityRequest extends BaseCommentRequest {
    public UserAuthorityRequest(long uuid) {
        super();
        this.tag = "GetUserAuthorityRequest";
        this.command = "knights.viewpoint.getUserAuthorityReq";
        initRequest(uuid);
    }

    private ViewpointManageProto.GetUserAuthorityReq.Builder builder() {
        return ViewpointManageProto.GetUserAuthorityReq.newBuilder();
    }

    private void initRequest(long uuid) {
        request = builder().setUuid(uuid).build();
    }

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseRsp(data);
    }

    /**
     * Returns the typed response, while parseResponse hands the same object to the base request as
     * a plain Message.
     */
    protected ViewpointManageProto.GetUserAuthorityRsp parseRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointManageProto.GetUserAuthorityRsp.parseFrom(data);
    }
}
