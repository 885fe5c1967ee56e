package com.evteria.knights.push.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.PushProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * Asks for the unread counters of one user; the uuid is sent as given.
 */
public class GetUnreadMsgCounterRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] content) throws InvalidProtocolBufferException {
        return parseRsp(content);
    }

    public GetUnreadMsgCounterRequest(long uuid) {
        super();
        tag = "Push:GetUnreadMsgCntRequest";
        command = "knights.msg.getunreadmsgcounter";
        fillRequest(uuid);
    }

    private PushProto.GetUnreadMsgCounterReq.Builder newBuilder() {
        return PushProto.GetUnreadMsgCounterReq.newBuilder();
    }

    private void fillRequest(long uuid) {
        PushProto.GetUnreadMsgCounterReq.Builder b = newBuilder();
        // Unlike SetUserSettingRequest, a zero or negative uuid is still written into the message
        // here.
        b.setUuid(uuid);
        request = b.build();
    }

    protected PushProto.GetUnreadMsgCounterRsp parseRsp(byte[] content) throws InvalidProtocolBufferException {
        return PushProto.GetUnreadMsgCounterRsp.parseFrom(content);
    }
}
