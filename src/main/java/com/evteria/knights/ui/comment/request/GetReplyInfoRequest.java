/*
 * Builds a request for a single reply's details by reply id, sent under knights.reply.getReplyInfo
 * and decoded as a GetReplyInfoRsp.
 */
package com.evteria.knights.ui.comment.request;

import android.text.TextUtils;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ReplyProto;

public class GetReplyInfoRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseReplyInfoRsp(data);
    }

    public GetReplyInfoRequest(long hostUuid, String replyId) {
        tag = "Comment:GetReplyInfoRequest";
        command = "knights.reply.getReplyInfo";
        buildRequest(hostUuid, replyId);
    }

    private ReplyProto.GetReplyInfoReq.Builder createBuilder() {
        return ReplyProto.GetReplyInfoReq.newBuilder();
    }

    private void buildRequest(long hostUuid, String replyId) {
        ReplyProto.GetReplyInfoReq.Builder builder = createBuilder();
        // Both fields are optional: a uuid of 0 or below, or a null or empty replyId, leaves that
        // field unset rather than sending it.
        if (hostUuid > 0) {
            builder.setUuid(hostUuid);
        }
        if (!TextUtils.isEmpty(replyId)) {
            builder.setReplyId(replyId);
        }
        // If both were skipped, this builds a request with no fields set, and it is still sent.
        request = builder.build();
    }

    protected ReplyProto.GetReplyInfoRsp parseReplyInfoRsp(byte[] data) throws InvalidProtocolBufferException {
        return ReplyProto.GetReplyInfoRsp.parseFrom(data);
    }
}
