package com.evteria.knights.push.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.PushProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * The message list request body is built once, at construction, so each instance sends one fixed
 * query.
 */
public class GetNotifyMsgListRequest extends BaseCommentRequest {


    @Override
    protected Message parseResponse(byte[] content) throws InvalidProtocolBufferException {
        return parseRsp(content);
    }

    public GetNotifyMsgListRequest(long uuid, int msgType, int offset, int limit) {
        super();
        tag = "Push:GetMsgListRequest";
        command = "knights.msg.getnotifymsglist";
        fillRequest(uuid, msgType, offset, limit);
    }

    private PushProto.GetNotifyMsgListReq.Builder newBuilder() {
        return PushProto.GetNotifyMsgListReq.newBuilder();
    }

    private void fillRequest(long uuid, int msgType, int offset, int limit) {
        PushProto.GetNotifyMsgListReq.Builder b = newBuilder();
        b.setUuid(uuid);
        b.setMsgType(msgType);
        // offset and limit go to the server exactly as given, with no range check here.
        b.setOffset(offset);
        b.setLimit(limit);
        request = b.build();
    }

    protected PushProto.GetNotifyMsgListRsp parseRsp(byte[] content) throws InvalidProtocolBufferException {
        return PushProto.GetNotifyMsgListRsp.parseFrom(content);
    }
}
