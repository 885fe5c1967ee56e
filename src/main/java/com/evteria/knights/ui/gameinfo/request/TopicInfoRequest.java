/*
 * Builds a protobuf request for one topic's info from an int topic id and parses reply bytes into
 * a GetTopicInfoC2SRsp.
 */
package com.evteria.knights.ui.gameinfo.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class TopicInfoRequest extends BaseCommentRequest {

    public TopicInfoRequest(int topicId) {
        super();
        tag = "Topic:GetTopicInfoRequest";
        command = "knights.topic.getTopicInfo";
        // tag and command are set before buildRequest stores the message in the inherited request
        // field, so each instance is fixed to this topic.
        buildRequest(topicId);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseTopicResponse(bytes);
    }

    private TopicProto.GetTopicInfoC2SReq.Builder newBuilder() {
        return TopicProto.GetTopicInfoC2SReq.newBuilder();
    }

    private void buildRequest(int topicId) {
        TopicProto.GetTopicInfoC2SReq.Builder builder = newBuilder();
        request = builder.setTopicId(topicId).build();
    }

    protected TopicProto.GetTopicInfoC2SRsp parseTopicResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException to the caller.
        return TopicProto.GetTopicInfoC2SRsp.parseFrom(bytes);
    }

}
