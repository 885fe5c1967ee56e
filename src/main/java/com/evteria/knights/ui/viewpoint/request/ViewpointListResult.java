/*
 * Load result holding the flat list of row models for a viewpoint feed, plus the server's total
 * count. The static converters accept either a normal list reply or a top-viewpoint reply and pass
 * its protos to buildItems. buildItems expands each viewpoint into a run of consecutive rows
 * rather than a single item. The top variant also marks each header row as expanded.
 */
package com.evteria.knights.ui.viewpoint.request;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointCommentInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointCountInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointDetail;
import com.evteria.knights.ui.viewpoint.model.ViewpointEmptyState;
import com.evteria.knights.ui.viewpoint.model.ViewpointGameInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointPicInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.knights.ui.viewpoint.model.ViewpointVideo;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewpointListResult extends LoadResult<List<ViewpointItem>> {

    private int totalCount;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public boolean isEmpty() {
        // This uses the same AppUtils.isListEmpty check that buildItems applies to its input, and
        // buildItems returns null for empty input.
        return AppUtils.isListEmpty(getData());
    }

    public static ArrayList<ViewpointItem> toItems(ViewpointProto.GetViewpointListRsp rsp) {
        return rsp == null ? null : buildItems(rsp.getViewpointsList(), false);
    }

    public static ArrayList<ViewpointItem> toTopItems(ViewpointProto.GetTopViewpointInfoRsp rsp) {
        if (rsp == null) {
            return null;
        }
        return buildItems(rsp.getViewpointInfoList(), true);
    }

    private static ArrayList<ViewpointItem> buildItems(List<ViewpointInfoProto.ViewpointInfo> list, boolean isTop) {
        // Empty input gives null, not an empty list.
        if (AppUtils.isListEmpty(list)) {
            return null;
        }
        ArrayList<ViewpointItem> items = new ArrayList<>();
        // The divider size and color are read once per call, and every divider row shares them.
        int dividerHeight = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20);
        int dividerColor = KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_20);
        if (!AppUtils.isListEmpty(list)) {
            for (ViewpointInfoProto.ViewpointInfo it : list) {
                ViewpointInfo viewpointInfo = ViewpointInfo.fromViewpointProto(it);
                // A proto that ViewpointInfo cannot convert produces no rows at all.
                if (viewpointInfo == null) {
                    continue;
                }
                // Rows per viewpoint, in order: header, then either a video or a text body with
                // pictures if it has any, then game info when there are activities or topics, then
                // counts, then a divider. For example, a text post with pictures and topics gives
                // six rows, and a video post without topics gives four.
                ViewpointDetail detail = new ViewpointDetail(ViewpointType.COMMENT_USER, viewpointInfo);
                detail.setExpanded(isTop);
                items.add(detail);
                if (viewpointInfo.isVideoPost()) {
                    items.add(new ViewpointVideo(viewpointInfo));
                } else {
                    items.add(new ViewpointCommentInfo(viewpointInfo));

                    if (viewpointInfo.hasPicItem()) {
                        items.add(new ViewpointPicInfo(viewpointInfo));
                    }
                }

                if (viewpointInfo.hasActivityOrTopics()) {
                    items.add(new ViewpointGameInfo(viewpointInfo));
                }

                items.add(new ViewpointCountInfo(viewpointInfo));
                items.add(new ViewpointEmptyState(dividerHeight, dividerColor));
            }
        }

        return items;
    }
}
