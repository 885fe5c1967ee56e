/*
 * Fetches one page of a user's viewpoints for the personal page, with dataType selecting which
 * kind is requested. The caller sets the uuid, and optionally dataType (default 1), before
 * onBeforeRequest builds a request for 10 items with fixed sort and list types. The decoded reply
 * becomes a ViewpointListResult. It carries the items as ViewpointSummary objects, the total
 * record count, the data type and a page index.
 */
package com.evteria.knights.ui.personal.request;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页观点列表加载
 */
public class ViewpointListLoader extends MilinkLoader {
    /**
     * Stays 1 unless setDataType is called; it goes into both the request and the result.
     */
    private int dataType = 1;

    private long uuid;

    public ViewpointListLoader(Context context, ResultListener resultListener) {
        super(context, resultListener);
        command = "knights.viewpoint.getViewpointList";
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public void onBeforeRequest() {
        // Sort type and list type are the same for every request; only uuid, page and dataType
        // vary.
        request = ViewpointProto.GetViewpointListReq.newBuilder()
                .setUuid(uuid)
                .setPage(this.page)
                .setPageSize(10)
                .setSortType(3)
                .setListType(2)
                .setDataType(dataType)
                .build();
    }

    @Override
    protected Message parseBytes(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.GetViewpointListRsp.parseFrom(data);
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected ViewpointListResult createEmptyResult() {
        return null;
    }

    @Override
    protected LoadResult toResult(Message response) {
        return toViewpointResult(response);
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    protected ViewpointListResult toViewpointResult(Message response) {
        if (response == null) {
            return null;
        }
        ViewpointListResult result = new ViewpointListResult();
        // The unchecked cast relies on parseBytes always producing a GetViewpointListRsp.
        ViewpointProto.GetViewpointListRsp rsp = (ViewpointProto.GetViewpointListRsp) response;
        // Stores one less than the current page: for a page of 2, the result records 1.
        result.setPage(page - 1);
        result.setDataType(dataType);
        // The total is the server's record count, independent of how many items this page holds.
        result.setTotalCount(rsp.getTotalRecordCnt());
        result.setData(toSummaries(rsp.getViewpointsList()));
        return result;
    }

    private ArrayList<ViewpointSummary> toSummaries(List<ViewpointInfoProto.ViewpointInfo> viewpointInfos) {
        // No viewpoints gives null data rather than an empty list.
        if (AppUtils.isListEmpty(viewpointInfos)) {
            return null;
        }
        ArrayList<ViewpointSummary> summaries = new ArrayList<ViewpointSummary>(viewpointInfos.size());
        for (ViewpointInfoProto.ViewpointInfo viewpointInfo : viewpointInfos) {
            // Each proto entry is first converted to a ViewpointInfo, then wrapped in a summary.
            ViewpointSummary summary = new ViewpointSummary(ViewpointInfo.fromViewpointProto(viewpointInfo));
            summaries.add(summary);
        }
        return summaries;
    }
}
