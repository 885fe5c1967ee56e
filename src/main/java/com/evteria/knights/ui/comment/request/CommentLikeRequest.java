/*
 * Builds a like request for one piece of data from the acting user's uuid, the data id, the data
 * type and the like type. It is sent under the knights.like.add command and decoded as a
 * CommentLikeRsp.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.LikeProto;

public class CommentLikeRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseCommentLikeRsp(data);
    }

    public CommentLikeRequest(long hostUuid, String dataId, int dataType, int likeType) {
        tag = "Comment:CommentLikeRequest";
        command = "knights.like.add";
        buildRequest(hostUuid, dataId, dataType, likeType);
    }

    private LikeProto.CommentLikeReq.Builder createBuilder() {
        return LikeProto.CommentLikeReq.newBuilder();
    }

    private void buildRequest(long hostUuid, String dataId, int dataType, int likeType) {
        LikeProto.CommentLikeReq.Builder builder = createBuilder();
        // Every field is set unconditionally, so unlike most other requests here even a
        // non-positive uuid is set; protobuf builders throw on a null string, so dataId must not
        // be null.
        request = builder
                .setUuid(hostUuid)
                .setDataId(dataId)
                .setDataType(dataType)
                .setLikeType(likeType)
                .build();
    }

    protected LikeProto.CommentLikeRsp parseCommentLikeRsp(byte[] data) throws InvalidProtocolBufferException {
        return LikeProto.CommentLikeRsp.parseFrom(data);
    }
}
