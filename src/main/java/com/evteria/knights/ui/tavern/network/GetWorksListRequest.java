/*
 * Builds a paged request for an activity's works list and reads the reply. The constructor sets
 * the inherited tag and command and stores the request built from activity id, page and page size.
 * parseResponse passes the reply bytes to parseWorksListRsp, which returns a GetWorksListRsp.
 */
package com.evteria.knights.ui.tavern.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取作品列表
 */
public class GetWorksListRequest extends BaseCommentRequest {
    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseWorksListRsp(data);
    }

    public GetWorksListRequest(long actId, int page, int pageSize) {
        super();
        this.tag = "Tavern:GetWorksListRequest";
        this.command = "knights.winehouse.getWorksList";
        buildRequest(actId, page, pageSize);
    }

    private WineHouseProto.GetWorksListReq.Builder createBuilder() {
        return WineHouseProto.GetWorksListReq.newBuilder();
    }

    private void buildRequest(long actId, int page, int pageSize) {
        WineHouseProto.GetWorksListReq.Builder builder = createBuilder();
        // The long actId is narrowed to int, and only in-range values keep their value.
        builder.setActId((int) actId);
        // Page and page size are copied as given, with no bounds applied here.
        builder.setPage(page);
        builder.setPageSize(pageSize);
        this.request = builder.build();
    }

    protected WineHouseProto.GetWorksListRsp parseWorksListRsp(byte[] data) throws InvalidProtocolBufferException {
        return WineHouseProto.GetWorksListRsp.parseFrom(data);
    }
}
