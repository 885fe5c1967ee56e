// Part of the stand-in server (see StubServer): game feedback. Issue types are the
// "feedback_issues" rows (issue_type, issue_desc); each report is kept as a "feedbacks" row.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.FeedbackProto;
import com.evteria.stubserver.Protos;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedbackHandlers {
    private FeedbackHandlers() {
    }

    /** knights.feedback.getIssueList: every issue type. */
    public static Message issueList(FeedbackProto.GetFeedbackIssueListReq req, Store store) {
        FeedbackProto.GetFeedbackIssueListRsp.Builder rsp = FeedbackProto.GetFeedbackIssueListRsp.newBuilder().setRetCode(Ret.OK);
        for (JSONObject row : store.all("feedback_issues")) {
            rsp.addIssue(Protos.fill(FeedbackProto.IssueInfo.newBuilder(), row));
        }
        return rsp.build();
    }

    /** knights.feedback.report: keeps one report. */
    public static Message report(FeedbackProto.ReportFeedbackReq req, Store store) throws Exception {
        if (req.getUuid() <= 0 || req.getDescribe().isEmpty()) {
            return FeedbackProto.ReportFeedbackRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        JSONObject row = new JSONObject();
        row.put("uuid", req.getUuid());
        row.put("dataType", req.getDataType());
        row.put("dataId", req.getDataId());
        row.put("issueType", req.getIssueType());
        row.put("describe", req.getDescribe());
        row.put("contact", req.getContact());
        row.put("pic", new JSONArray(req.getPicList()));
        store.insert("feedbacks", row);
        return FeedbackProto.ReportFeedbackRsp.newBuilder().setRetCode(Ret.OK).build();
    }
}
