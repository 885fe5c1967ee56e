/*
 * Builds a paged request for the users who joined an activity and reads the reply. The constructor
 * sets the inherited tag and command and stores the built request. parseResponse passes the reply
 * bytes to parseJoinUserListRsp, which returns a GetJoinUserListRsp.
 */
package com.evteria.knights.ui.tavern.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取报名列表
 */
public class GetJoinUserListRequest extends BaseCommentRequest {
    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseJoinUserListRsp(data);
    }

    public GetJoinUserListRequest(long actId, int page, int pageSize) {
        super();
        this.tag = "Tavern:GetJoinUserListRequest";
        this.command = "knights.winehouse.getJoinUserList";
        buildRequest(actId, page, pageSize);
    }

    private WineHouseProto.GetJoinUserListReq.Builder createBuilder() {
        return WineHouseProto.GetJoinUserListReq.newBuilder();
    }

    private void buildRequest(long actId, int page, int pageSize) {
        WineHouseProto.GetJoinUserListReq.Builder builder = createBuilder();
        // actId is cast from long to int, so only values inside int range are sent unchanged.
        builder.setActId((int) actId);
        // page and pageSize are sent exactly as given. Nothing here checks their range or enforces
        // a minimum.
        builder.setPage(page);
        builder.setPageSize(pageSize);
        this.request = builder.build();
    }

    protected WineHouseProto.GetJoinUserListRsp parseJoinUserListRsp(byte[] data) throws InvalidProtocolBufferException {
        return WineHouseProto.GetJoinUserListRsp.parseFrom(data);
    }
}
