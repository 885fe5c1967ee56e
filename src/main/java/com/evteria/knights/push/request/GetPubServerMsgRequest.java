package com.evteria.knights.push.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.PushProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * tag and command are set before fillRequest, so the request is fully configured as soon as
 * construction returns.
 */
public class GetPubServerMsgRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] content) throws InvalidProtocolBufferException {
        return parseRsp(content);
    }

    public GetPubServerMsgRequest(long ts) {
        super();
        tag = "Push:GetPubServerMsgRequest";
        command = "knights.msg.getpubservermsg";
        fillRequest(ts);
    }

    private PushProto.GetPubServerMsgReq.Builder newBuilder() {
        return PushProto.GetPubServerMsgReq.newBuilder();
    }

    private void fillRequest(long ts) {
        PushProto.GetPubServerMsgReq.Builder b = newBuilder();
        // ts is sent unchanged; parseResponse returns the typed GetPubServerMsgRsp under the base
        // return type.
        b.setTs(ts);
        request = b.build();
    }

    protected PushProto.GetPubServerMsgRsp parseRsp(byte[] content) throws InvalidProtocolBufferException {
        return PushProto.GetPubServerMsgRsp.parseFrom(content);
    }
}
