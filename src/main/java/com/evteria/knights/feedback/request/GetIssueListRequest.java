/*
 * Builds the request asking the server for the feedback issue list of one user and decodes the
 * reply. The constructor fills the inherited tag, command and request fields; parseResponse turns
 * the raw reply bytes into the matching response proto.
 */
package com.evteria.knights.feedback.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.FeedbackProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetIssueListRequest extends BaseCommentRequest {
    public GetIssueListRequest(long uuid) {
        super();
        tag = "Feedback:GetFeedbackIssueListRequest";
        command = "knights.feedback.getIssueList";
        buildRequest(uuid);
    }

    private FeedbackProto.GetFeedbackIssueListReq.Builder createBuilder() {
        return FeedbackProto.GetFeedbackIssueListReq.newBuilder();
    }

    /**
     * The uuid is the only field set; it is set even when zero or negative, unlike
     * ReportFeedbackRequest.
     */
    private void buildRequest(long uuid) {
        FeedbackProto.GetFeedbackIssueListReq.Builder builder = createBuilder();
        builder.setUuid(uuid);
        request = builder.build();
    }

    /**
     * Throws InvalidProtocolBufferException on bytes that are not a valid response message.
     */
    @Override
    protected FeedbackProto.GetFeedbackIssueListRsp parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return FeedbackProto.GetFeedbackIssueListRsp.parseFrom(bytes);
    }
}
