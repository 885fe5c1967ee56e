/*
 * Turns a feed list reply into a flat list of display rows, several per feed, and records the
 * create timestamps of the first and last feeds for paging, plus the reply's new item count. Only
 * feeds of types 1, 3, 8, 9, 10, 12 and 13 are kept, each as a ViewpointFeed. The result counts as
 * empty when it has no rows.
 */
package com.evteria.knights.ui.knightscircle.loader;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.proto.FeedsProto;
import com.evteria.knights.ui.knightscircle.feed.FeedItem;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;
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

/**
 * 骑士圈feeds
 */
public class FeedsListResult extends LoadResult<List<ViewpointItem>> {
    protected long newestTs;
    protected long oldestTs;
    private int newItemCount;    //新增条数

    public int getNewItemCount() {
        return newItemCount;
    }

    public static FeedsListResult fromRsp(FeedsProto.GetFeedsListRsp rsp) {
        if (rsp == null) {
            return null;
        }
        FeedsListResult result = new FeedsListResult();
        // An empty info list gives a result with no data and zero timestamps, whereas a list whose
        // feeds are all of other types gives null.
        if (AppUtils.isListEmpty(rsp.getInfosList())) {
            return result;
        }
        result.newItemCount = rsp.getNewItems();
        List<FeedsProto.FeedInfo> feedInfos = rsp.getInfosList();
        List<FeedItem> viewpoints = new ArrayList<FeedItem>(feedInfos.size());
        // The timestamps come from all infos, including ones skipped below for their type.
        result.newestTs = feedInfos.get(0).getCreateTs();
        result.oldestTs = feedInfos.get(feedInfos.size() - 1).getCreateTs();
        for (FeedsProto.FeedInfo feedInfo : feedInfos) {
            FeedItem feedItem = null;
            switch (feedInfo.getFeedType()) {
                case 1:
                case 3:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                    feedItem = new ViewpointFeed(feedInfo);
                    break;
            }
            if (feedItem != null) {
                viewpoints.add(feedItem);
            }
        }
        if (AppUtils.isListEmpty(viewpoints)) {
            return null;
        }
        List<ViewpointItem> list = new ArrayList<>();
        // The casts hold because the switch above only builds ViewpointFeed. Each feed emits a
        // user header, then either a video row or a comment row with an optional picture row, then
        // a game row when a game, activity or first topic is present, then a count row and a
        // spacer. For example, a picture feed with a game gives six rows, and a video feed without
        // game, activity or topic gives four.
        for (FeedItem item : viewpoints) {
            ViewpointDetail detail = new ViewpointDetail(ViewpointType.COMMENT_USER, (ViewpointFeed) item);
            list.add(detail);
            if (((ViewpointFeed) item).isVideo()) {
                list.add(new ViewpointVideo((ViewpointFeed) item));
            } else {
                ViewpointCommentInfo commentInfo = new ViewpointCommentInfo((ViewpointFeed) item);
                list.add(commentInfo);
                if (((ViewpointFeed) item).hasPicture()) {
                    ViewpointPicInfo picInfo = new ViewpointPicInfo((ViewpointFeed) item);
                    list.add(picInfo);
                }
            }
            ViewpointGameInfo gameInfo = ((ViewpointFeed) item).getGameInfo() != null || ((ViewpointFeed) item).getActivityInfo() != null || ((ViewpointFeed) item).getFirstTopic() != null ? new ViewpointGameInfo((ViewpointFeed) item) : null;
            if (gameInfo != null) {
                list.add(gameInfo);
            }
            ViewpointCountInfo countInfo = new ViewpointCountInfo((ViewpointFeed) item);
            list.add(countInfo);
            // The spacer takes its height and color from app resources, so the app context must be
            // available when this runs.
            ViewpointEmptyState emptyState = new ViewpointEmptyState(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20), KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_20));
            list.add(emptyState);
        }
        result.setData(list);
        return result;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
