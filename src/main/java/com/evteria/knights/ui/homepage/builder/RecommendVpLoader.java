/*
 * Requests recommended viewpoints page by page, ten per page, and turns each returned entry into a
 * ViewpointItem inside a RecommendVpResult. Caching is off, and loadCache yields null through
 * createEmptyResult. parseRecommend updates the inherited noMoreData flag from the reply's
 * hasMore.
 */
package com.evteria.knights.ui.homepage.builder;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.homepage.feed.ViewpointItem;
import com.evteria.knights.util.DeviceInfo;

import java.util.ArrayList;

public class RecommendVpLoader extends MilinkLoader {

    public RecommendVpLoader(Context context) {
        super(context);
        command = "knights.viewpoint.getRecommendVpList";
    }

    @Override
    public void onBeforeRequest() {
        ViewpointProto.GetRecommendVpListReq.Builder builder = ViewpointProto.GetRecommendVpListReq.newBuilder();
        builder.setUuid(AccountManager2.getInstance().getUuid())
                .setPage(page)
                .setPageSize(10);
        if (!TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
            builder.setImeiMd5(DeviceInfo.imeiMd5);
        }
        request = builder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return ViewpointProto.GetRecommendVpListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    protected LoadResult toResult(Message message) {
        return parseRecommend(message);
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    /**
     * Returns null rather than an empty result.
     */
    protected RecommendVpResult createEmptyResult() {
        return null;
    }

    protected RecommendVpResult parseRecommend(Message message) {
        if (message == null) {
            return null;
        }
        RecommendVpResult result = new RecommendVpResult();
        ViewpointProto.GetRecommendVpListRsp rsp = (ViewpointProto.GetRecommendVpListRsp) message;
        // An empty reply returns an empty result early and does not touch noMoreData, so the flag
        // keeps its previous value.
        if (rsp.getRecommendVpInfoCount() == 0) {
            return result;
        }
        noMoreData = !rsp.getHasMore();
        // The list is sized to the reply count and gets one item per entry, in reply order.
        ArrayList<ViewpointItem> data = new ArrayList<>(rsp.getRecommendVpInfoCount());
        for (ViewpointProto.RecommendVpInfo recommendVpInfo : rsp.getRecommendVpInfoList()) {
            data.add(new ViewpointItem(recommendVpInfo));
        }
        result.setData(data);
        return result;
    }

}
