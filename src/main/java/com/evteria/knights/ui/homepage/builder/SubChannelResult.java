/*
 * Result for one sub-channel page, holding either viewpoint rows or channel list rows, plus the
 * parsers that build them from a channel content message. parseViewpointItems decodes each
 * detail's data as a TemplateVideo and expands every video into five consecutive rows: detail,
 * video, game info, counts and a spacer. parseChannelItems keeps only details with row type 100
 * and section type 2 and makes a single-video item for each video. It then inserts a DateItem
 * before the first video and wherever the formatted publish day differs from the day of the last
 * header. isEmpty is true only when both lists are empty.
 */
package com.evteria.knights.ui.homepage.builder;

import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.homepage.feed.DateItem;
import com.evteria.knights.ui.homepage.feed.ItemViewType;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.ui.homepage.feed.VideoItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointCountInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointDetail;
import com.evteria.knights.ui.viewpoint.model.ViewpointEmptyState;
import com.evteria.knights.ui.viewpoint.model.ViewpointGameInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.knights.ui.viewpoint.model.ViewpointVideo;
import com.evteria.knights.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubChannelResult extends LoadResult {

    private ArrayList<ViewpointItem> viewpointItems;

    private ArrayList<ListItem> channelItems;

    public ArrayList<ViewpointItem> getViewpointItems() {
        return viewpointItems;
    }

    public void setViewpointItems(ArrayList<ViewpointItem> viewpointItems) {
        this.viewpointItems = viewpointItems;
    }

    public ArrayList<ListItem> getChannelItems() {
        return channelItems;
    }

    public void setChannelItems(ArrayList<ListItem> channelItems) {
        this.channelItems = channelItems;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(viewpointItems)
                && AppUtils.isListEmpty(channelItems);
    }

    public static ArrayList<ViewpointItem> parseViewpointItems(ChannelProto.ChannelContent content) {
        if (content == null) {
            return null;
        }
        ArrayList<ViewpointItem> items = new ArrayList<>();
        List<ChannelProto.RowItemDetail> detailList = content.getDetailsList();
        // A parse failure in any detail stops the loop and is printed, and the rows built before
        // the failure are still returned.
        try {
            for (ChannelProto.RowItemDetail detail : detailList) {
                ChannelProto.TemplateVideo templateVideo = ChannelProto.TemplateVideo.parseFrom(detail.getData());
                List<ChannelProto.VideoData> videoDataList = templateVideo.getDatasList();
                if (!AppUtils.isListEmpty(videoDataList)) {
                    for (ChannelProto.VideoData videoData : videoDataList) {
                        ViewpointInfo viewpointInfo = ViewpointInfo.fromViewpointProto(videoData.getViewpointInfo());
                        items.add(new ViewpointDetail(ViewpointType.COMMENT_USER,viewpointInfo));
                        items.add(new ViewpointVideo(viewpointInfo));
                        items.add(new ViewpointGameInfo(viewpointInfo));
                        items.add(new ViewpointCountInfo(viewpointInfo));
                        // The spacer's height and colour come from app resources, so the
                        // application context must be available when this runs.
                        items.add(new ViewpointEmptyState(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20)
                                , KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_20)));
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return items;
    }

    public static ArrayList<ListItem> parseChannelItems(ChannelProto.ChannelContent content) {
        if (content == null) {
            return null;
        }
        // Days are compared as yyyy-MM-dd strings in the default time zone, so two videos hours
        // apart on the same calendar day share one header.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<ChannelProto.RowItemDetail> detailList = content.getDetailsList();
        // An empty details list returns null, while details with no matching rows return an empty
        // list.
        if (AppUtils.isListEmpty(detailList)) {
            return null;
        }

        ArrayList<ListItem> result = null;
        ArrayList<ListItem> items = new ArrayList<>();
        try {
            for (ChannelProto.RowItemDetail detail : detailList) {
                // Rows of other row types or section types are ignored.
                if (detail.getRowType() == 100) {
                    if (detail.getSectionType() == 2) {
                        ChannelProto.TemplateVideo templateVideo = ChannelProto.TemplateVideo.parseFrom(detail.getData());
                        List<ChannelProto.VideoData> videoDataList = templateVideo.getDatasList();
                        for (ChannelProto.VideoData video : videoDataList) {
                            VideoItem item = new VideoItem(video);
                            item.setType(ItemViewType.TYPE_SINGLE_VIDEO);
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // After a failure, the videos parsed so far are still grouped by date below.
            throwable.printStackTrace();
        }

        result = new ArrayList<>();
        if (!AppUtils.isListEmpty(items)) {
            // A date header is inserted whenever the publish day changes
            long lastDate=0;
            for (int index = 0; index < items.size(); index++) {
                if (index == 0) {
                    result.add(new DateItem(((VideoItem)items.get(index)).getPubTime(), ((VideoItem) items.get(index)).getPeriod()));
                    result.add(items.get(index));
                    lastDate = ((VideoItem) items.get(index)).getPubTime();
                } else {
                    final String lastStr = format.format(new Date(lastDate));
                    final String currentStr = format.format(new Date(((VideoItem) items.get(index)).getPubTime()));
                    // A header is added only when the day changes from the last header; videos are
                    // not sorted, so a day that comes back later gets a second header.
                    if (!TextUtils.equals(lastStr, currentStr)) {
                        result.add(new DateItem(((VideoItem) items.get(index)).getPubTime(), ((VideoItem) items.get(index)).getPeriod()));
                        lastDate = ((VideoItem)items.get(index)).getPubTime();
                    }
                    result.add(items.get(index));
                }
            }
        }

        return result;
    }
}
