/*
 * Builds a paged request for the replies under one piece of data, sent under
 * knights.reply.getReplyList and decoded as a GetReplyListRsp. The caller passes the position
 * (seq), page size and pull type, and can ask for the total count.
 */
package com.evteria.knights.ui.comment.request;

import android.text.TextUtils;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ReplyProto;

public class GetReplyListRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseReplyListRsp(data);
    }

    public GetReplyListRequest(long uuid, String dataId, int dataType,
                               int pullType, int seq, int pageSize, String replyId, boolean needTotalCnt) {
        tag = "Comment:GetReplyListRequest";
        command = "knights.reply.getReplyList";
        buildRequest(uuid, dataId, dataType, pullType, seq, pageSize, replyId, needTotalCnt);
    }

    private ReplyProto.GetReplyListReq.Builder createBuilder() {
        return ReplyProto.GetReplyListReq.newBuilder();
    }

    private void buildRequest(long uuid, String dataId, int dataType,
                              int pullType, int seq, int pageSize, String replyId, boolean needTotalCnt) {
        ReplyProto.GetReplyListReq.Builder builder = createBuilder();
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        // A negative seq is clamped, so a seq of -5 goes out as 0.
        if (seq < 0) {
            seq = 0;
        }
        // dataId must not be null, since protobuf builders throw on a null string.
        builder.setDataId(dataId).setDataType(dataType)
                .setPullType(pullType).setSeq(seq).setPageSize(pageSize);
        // replyId is sent only when it is non-empty and pullType is exactly 3; with pullType 2 and
        // a replyId given, the id is dropped.
        if (!TextUtils.isEmpty(replyId) && pullType == 3) {
            builder.setReplyId(replyId);
        }
        builder.setNeedTotalCnt(needTotalCnt);
        request = builder.build();
    }

    protected ReplyProto.GetReplyListRsp parseReplyListRsp(byte[] data) throws InvalidProtocolBufferException {
        return ReplyProto.GetReplyListRsp.parseFrom(data);
    }
}
