/*
 * Builds the request that signs a user up for an activity and reads the reply. The constructor
 * sets the inherited tag and command and stores the request built from the activity id and the
 * uuid passed in. parseResponse passes the reply bytes to parseJoinActivityRsp, which returns a
 * JoinActivityRsp.
 */
package com.evteria.knights.ui.tavern.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 酒馆报名接口
 */
public class JoinActivityRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseJoinActivityRsp(data);
    }

    public JoinActivityRequest(long actId, long uuid) {
        super();
        this.tag = "Tavern:TavernSignUpRequest";
        this.command = "knights.winehouse.joinActivity";
        buildRequest(actId, uuid);
    }

    private WineHouseProto.JoinActivityReq.Builder createBuilder() {
        return WineHouseProto.JoinActivityReq.newBuilder();
    }

    private void buildRequest(long actId, long uuid) {
        WineHouseProto.JoinActivityReq.Builder builder = createBuilder();
        // actId is narrowed from long to int before it is set.
        builder.setActId((int) actId);
        // A uuid of zero or below is left out, so only a positive uuid is written into the
        // request.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        request = builder.build();
    }

    protected WineHouseProto.JoinActivityRsp parseJoinActivityRsp(byte[] data) throws InvalidProtocolBufferException {
        return WineHouseProto.JoinActivityRsp.parseFrom(data);
    }
}
