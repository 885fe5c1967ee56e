/*
 * Builds the request for the history list of activities and reads the reply. The constructor sets
 * the inherited tag and command and builds the request from the current account's uuid.
 * parseResponse passes the reply bytes to parseHistoryRsp, which returns a
 * GetHistoryActivityListRsp.
 */
package com.evteria.knights.ui.tavern.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取历史活动列表api
 */

public class GetHistoryActivityListRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseHistoryRsp(data);
    }

    public GetHistoryActivityListRequest() {
        super();
        this.tag = "Tavern:GetHistoryActListRequest";
        this.command = "knights.winehouse.getHistoryActivityList";
        // The uuid is read when the object is built, not when the request is sent.
        buildRequest(AccountManager2.getInstance().getUuid());
    }

    private WineHouseProto.GetHistoryActivityListReq.Builder createBuilder() {
        return WineHouseProto.GetHistoryActivityListReq.newBuilder();
    }

    private void buildRequest(long uuid) {
        WineHouseProto.GetHistoryActivityListReq.Builder builder = createBuilder();
        // When the uuid is zero or below, it is not set, so the request goes out with no uuid
        // value filled in.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        request = builder.build();
    }

    /**
     * A malformed reply makes parseFrom throw InvalidProtocolBufferException.
     */
    protected WineHouseProto.GetHistoryActivityListRsp parseHistoryRsp(byte[] data) throws InvalidProtocolBufferException {
        return WineHouseProto.GetHistoryActivityListRsp.parseFrom(data);
    }
}
