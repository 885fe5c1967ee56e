/*
 * Builds the request that reports one feedback entry about a piece of data, and decodes the
 * server's reply. All arguments are copied into a proto in the constructor through buildRequest,
 * which fills the inherited request field; parseResponse turns reply bytes into the report
 * response proto.
 */
package com.evteria.knights.feedback.request;

import com.google.protobuf.InvalidProtocolBufferException;
import android.text.TextUtils;

import com.evteria.knights.proto.FeedbackProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

import java.util.List;

/**
 * 上报bug
 */
public class ReportFeedbackRequest extends BaseCommentRequest {
    /**
     * pics must not be null, since buildRequest iterates over it; an empty list adds no pictures.
     */
    public ReportFeedbackRequest(long uuid, String dataId,
                                 int dataType, int issueType,
                                 String describe, String contact,
                                 List<String> pics) {
        super();
        tag = "Feedback:ReportFeedbackRequest";
        command = "knights.feedback.report";
        buildRequest(uuid, dataId, dataType, issueType, describe, contact, pics);
    }

    private FeedbackProto.ReportFeedbackReq.Builder createBuilder() {
        return FeedbackProto.ReportFeedbackReq.newBuilder();
    }

    private void buildRequest(long uuid, String dataId,
                              int dataType, int issueType,
                              String describe, String contact,
                              List<String> pics) {
        FeedbackProto.ReportFeedbackReq.Builder builder = createBuilder();

        // A uuid of zero or below is left unset rather than sent.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        // Data type, data id and issue type are always set, with no checks.
        builder.setDataType(dataType);
        builder.setDataId(dataId);
        builder.setIssueType(issueType);
        // Null or empty description and contact are omitted from the proto rather than sent as
        // empty strings.
        if (!TextUtils.isEmpty(describe)) {
            builder.setDescribe(describe);
        }
        if (!TextUtils.isEmpty(contact)) {
            builder.setContact(contact);
        }
        // Pictures are added in list order, one repeated entry each.
        for (String pic : pics) {
            builder.addPic(pic);
        }

        request = builder.build();
    }

    @Override
    protected FeedbackProto.ReportFeedbackRsp parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return FeedbackProto.ReportFeedbackRsp.parseFrom(bytes);
    }
}
