/*
 * Builds a protobuf manage-content request for one viewpoint under the
 * knights.viewpoint.manageContentReq command, and parses the matching ManageContentRsp. The
 * constructor fills the request at once, so the object is ready to send as soon as it is created.
 */
package com.evteria.knights.ui.userpermission;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.ViewpointManageProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class ManageContentRequest extends BaseCommentRequest {
    public ManageContentRequest(long uuid, long gameId, String viewpointId, String parentViewpointId, int operateType, int reasonId) {
        super();
        this.tag = "ManageContentRequest";
        this.command = "knights.viewpoint.manageContentReq";
        initRequest(uuid, gameId, viewpointId, parentViewpointId, operateType, reasonId);
    }

    private ViewpointManageProto.ManageContentReq.Builder builder() {
        return ViewpointManageProto.ManageContentReq.newBuilder();
    }

    private void initRequest(long uuid, long gameId, String viewpointId, String parentViewpointId, int operateType, int reasonId) {
        ViewpointManageProto.ManageContentReq.Builder builder =  builder();
        // Generated protobuf string setters reject null, so viewpointId and parentViewpointId must
        // be non-null.
        builder.setUuid(uuid)
                .setViewpointId(viewpointId)
                .setParentViewpointId(parentViewpointId)
                .setOperateType(operateType);
        // The game id and reason id are optional. A zero or negative value leaves the field unset,
        // so the message carries the protobuf default for it.
        if (gameId > 0) {
            builder.setGameId(gameId);
        }
        if (reasonId > 0) {
            builder.setReasonId(reasonId);
        }
        request = builder.build();
    }

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseRsp(data);
    }

    /**
     * Returns the typed response, which parseResponse hands to the base request as a plain
     * Message.
     */
    protected ViewpointManageProto.ManageContentRsp parseRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointManageProto.ManageContentRsp.parseFrom(data);
    }
}
