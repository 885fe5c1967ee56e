/*
 * Builds a request to publish a reply from one user to another on a piece of data, with optional
 * mentioned user uuids. It is sent under knights.reply.publishReply and decoded as a
 * PublishReplyRsp.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.ReplyProto;

import java.util.List;

public class PublishReplyRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parsePublishReplyRsp(data);
    }

    public PublishReplyRequest(long hostUuid, long targetUuid, String dataId, int dataType, String content, List<Long> atUuids) {
        tag = "Comment:PublishReplyRequest";
        command = "knights.reply.publishReply";
        buildRequest(hostUuid, targetUuid, dataId, dataType, content, atUuids);
    }

    private ReplyProto.PublishReplyReq.Builder createBuilder() {
        return ReplyProto.PublishReplyReq.newBuilder();
    }

    private void buildRequest(long hostUuid, long targetUuid, String dataId, int dataType, String content, List<Long> atUuids) {
        ReplyProto.PublishReplyReq.Builder builder = createBuilder();
        // Sender, target, data id, type and content are all set unconditionally; dataId and
        // content must not be null, since protobuf builders throw on a null string.
        builder.setFromUuid(hostUuid)
                .setToUuid(targetUuid).setDataId(dataId).setDataType(dataType).setContent(content);
        // A null or empty atUuids list adds nothing, so no mentions are sent.
        if(atUuids != null && atUuids.size() > 0) {
            builder.addAllAtUuid(atUuids);
        }
        request = builder.build();
    }

    protected ReplyProto.PublishReplyRsp parsePublishReplyRsp(byte[] data) throws InvalidProtocolBufferException {
        return ReplyProto.PublishReplyRsp.parseFrom(data);
    }
}
