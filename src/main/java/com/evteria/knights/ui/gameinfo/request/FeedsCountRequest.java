package com.evteria.knights.ui.gameinfo.request;

import com.google.a.o;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取动态数量
 */
public class FeedsCountRequest extends BaseCommentRequest {

    /**
     * Asks for feed counts of one data target.
     */
    public FeedsCountRequest(int dataType, String dataId) {
        super();
        tag = "Gameinfo:MultiGetFeedsCntRequest";
        command = "knights.viewpoint.multiGetFeedsCnt";
        buildRequest(dataType, dataId);

    }

    @Override
    protected o parseResponse(byte[] bytes) {
        return parseFeedsResponse(bytes);
    }

    private ViewpointProto.MultiGetFeedsCntReq.Builder newBuilder() {
        return ViewpointProto.MultiGetFeedsCntReq.newBuilder();
    }

    /**
     * The request type takes a list of ids, but this always sends exactly one.
     */
    private void buildRequest(int dataType, String dataId) {
        ViewpointProto.MultiGetFeedsCntReq.Builder builder = newBuilder();
        // 数据目标id
        builder.addDataId(dataId);
        // 数据类型
        builder.setDataType(dataType);

        request = builder.build();
    }

    protected ViewpointProto.MultiGetFeedsCntRsp parseFeedsResponse(byte[] bytes) {
        return ViewpointProto.MultiGetFeedsCntRsp.parseFrom(bytes);
    }

}
