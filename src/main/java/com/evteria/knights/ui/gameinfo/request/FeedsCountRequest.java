/*
 * Builds a protobuf request for the feed count of one data item, using the log tag and command
 * name set in the constructor. Reply bytes are parsed into a MultiGetFeedsCntRsp.
 */
package com.evteria.knights.ui.gameinfo.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取动态数量
 */
public class FeedsCountRequest extends BaseCommentRequest {

    public FeedsCountRequest(int dataType, String dataId) {
        super();
        tag = "Gameinfo:MultiGetFeedsCntRequest";
        command = "knights.viewpoint.multiGetFeedsCnt";
        // buildRequest runs after tag and command are set and stores the message in the inherited
        // request field, so each instance is fixed to one item.
        buildRequest(dataType, dataId);

    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFeedsResponse(bytes);
    }

    private ViewpointProto.MultiGetFeedsCntReq.Builder newBuilder() {
        return ViewpointProto.MultiGetFeedsCntReq.newBuilder();
    }

    private void buildRequest(int dataType, String dataId) {
        // Only one dataId is added, though addDataId marks a repeated field that could hold
        // several.
        ViewpointProto.MultiGetFeedsCntReq.Builder builder = newBuilder();
        // 数据目标id
        builder.addDataId(dataId);
        // 数据类型
        builder.setDataType(dataType);

        request = builder.build();
    }

    protected ViewpointProto.MultiGetFeedsCntRsp parseFeedsResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, and that exception
        // passes up to the caller.
        return ViewpointProto.MultiGetFeedsCntRsp.parseFrom(bytes);
    }

}
