/*
 * Builds the request that asks for one activity's details and reads the reply. The constructor
 * fills the inherited tag, command and request fields. parseResponse turns the reply bytes into a
 * GetActivityInfoRsp through parseActivityInfoRsp. The current account's uuid is read once, when
 * the object is built.
 */
package com.evteria.knights.ui.tavern.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取活动信息
 */
public class GetActivityInfoRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseActivityInfoRsp(data);
    }

    public GetActivityInfoRequest(long actId) {
        super();
        this.tag = "Tavern:GetActInfoRequest";
        this.command = "knights.winehouse.getActivityInfo";
        // The uuid comes from the account at construction time. A later login does not change a
        // request that has already been built.
        buildRequest(actId, AccountManager2.getInstance().getUuid());
    }

    private WineHouseProto.GetActivityInfoReq.Builder createBuilder() {
        return WineHouseProto.GetActivityInfoReq.newBuilder();
    }

    private void buildRequest(long actId, long uuid) {
        WineHouseProto.GetActivityInfoReq.Builder builder = createBuilder();
        // The long actId is narrowed to int. Only values inside int range arrive unchanged.
        builder.setActId((int) actId);
        // A uuid of zero or below leaves the field unset, so the proto default is sent.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        request = builder.build();
    }

    protected WineHouseProto.GetActivityInfoRsp parseActivityInfoRsp(byte[] data) throws InvalidProtocolBufferException {
        return WineHouseProto.GetActivityInfoRsp.parseFrom(data);
    }
}
