/*
 * Requests a page of viewpoints with data type 3, sort type 4, list type 0 and a page size of 10,
 * and pairs them into two-per-row VideoListItem entries inside a ViewpointResult. Caching is off,
 * and loadCache gives null through createEmptyResult. A SectionHeaderItem is placed ahead of the
 * rows only when page is 2.
 */
package com.evteria.knights.ui.homepage.builder;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.ui.homepage.feed.SectionHeaderItem;
import com.evteria.knights.ui.homepage.feed.VideoListItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewpointLoader extends MilinkLoader {

    public ViewpointLoader(Context context) {
        super(context);
        command = "knights.viewpoint.getViewpointList";
    }

    @Override
    public void onBeforeRequest() {
        ViewpointProto.GetViewpointListReq.Builder builder = ViewpointProto.GetViewpointListReq.newBuilder();
        builder.setDataType(3)
                .setSortType(4)
                .setPage(page)
                .setPageSize(10)
                .setListType(0)
                .setUuid(AccountManager2.getInstance().getUuid());
        request = builder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return ViewpointProto.GetViewpointListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A malformed reply gives a null message, for which parseViewpoints returns null.
            return null;
        }
    }

    @Override
    protected LoadResult toResult(Message message) {
        return parseViewpoints(message);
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
    protected ViewpointResult createEmptyResult() {
        return null;
    }

    protected ViewpointResult parseViewpoints(Message message) {
        if (message == null) {
            return null;
        }
        ViewpointResult result = new ViewpointResult();
        ViewpointProto.GetViewpointListRsp rsp = (ViewpointProto.GetViewpointListRsp) message;
        List<ViewpointInfoProto.ViewpointInfo> viewpoints = rsp.getViewpointsList();
        // An empty viewpoint list yields a result with no data set.
        if (AppUtils.isListEmpty(viewpoints)) {
            return result;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        // The header only goes at the start of page 2's rows.
        if (page == 2) {
            data.add(new SectionHeaderItem());
        }
        // Viewpoints are shown two per row
        for (int i = 0; i < viewpoints.size(); i = i + 2) {
            // Example: five viewpoints give rows (0,1), (2,3) and (4,null); the second slot is
            // null only in the last row, and only when the count is odd.
            if (i + 1 < viewpoints.size()) {
                data.add(new VideoListItem(viewpoints.get(i), viewpoints.get(i + 1)));
            } else {
                data.add(new VideoListItem(viewpoints.get(i), null));
            }
        }
        result.setData(data);
        return result;
    }

}
