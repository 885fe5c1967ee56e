/*
 * Turns a channel's protobuf content into the flat list of ListItem rows that the home feed shows.
 * buildItemList walks the row details in order and decodes each row's data bytes by row type into
 * a video, double video, section header or activity banner item. It carries the last header's
 * topic id forward to rows whose section id is 0. Before a section header it may insert spacer
 * EmptyItems, and isTitleAllowed decides this from the new item and the last entry already in the
 * list, so the order of additions matters.
 */
package com.evteria.knights.ui.homepage.builder;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.BannerItem;
import com.evteria.knights.ui.homepage.feed.EmptyItem;
import com.evteria.knights.ui.homepage.feed.ItemViewType;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.ui.homepage.feed.SectionHeaderItem;
import com.evteria.knights.ui.homepage.feed.VideoItem;
import com.evteria.knights.ui.homepage.feed.VideoListItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.ChannelProto;

import java.util.ArrayList;
import java.util.List;

public class HomePageItemBuilder {
    /**
     * Returns null, not an empty list, when the content is null or has no row details, so callers
     * must handle both. Otherwise the returned list may be empty, or hold only the rows built
     * before an exception.
     */
    public static ArrayList<ListItem> buildItemList(ChannelProto.ChannelContent channelContent) {
        if (channelContent == null) {
            return null;
        }
        List<ChannelProto.RowItemDetail> rowItemDetails = channelContent.getDetailsList();
        if (AppUtils.isListEmpty(rowItemDetails)) {
            return null;
        }
        ArrayList<ListItem> itemList = new ArrayList<>();
        try {
            // Topic id of the most recent section header. It stays 0 until a header row is seen,
            // so rows with section id 0 that come before any header get 0.
            int lastTitlePosition = 0;
            for (ChannelProto.RowItemDetail delailInfo : rowItemDetails) {
                // Rows with null data, or whose data is empty, are skipped and add no
                // separator.
                if (delailInfo.getData() != null && !delailInfo.getData().isEmpty()) {
                    ListItem item = null;
                    switch (delailInfo.getRowType()) {
                        case 100: // 视频
                            if (delailInfo.getRowTpType() == 12) {// 多个视频类型
                                item = new VideoListItem(ChannelProto.TemplateVideo.parseFrom(delailInfo.getData()).getDatasList());
                                item.setType(ItemViewType.TYPE_DOUBLE_VIDEO);
                            } else {
                                // getDatas(0) needs at least one entry. An empty list throws here
                                // and, like a parse failure, ends the whole loop through the catch
                                // below, not just this row.
                                item = new VideoItem(ChannelProto.TemplateVideo.parseFrom(delailInfo.getData()).getDatas(0));
                                // Template 11 gives a single video, and any other template except
                                // 12 falls through to the video banner type.
                                item.setType(delailInfo.getRowTpType() == 11 ? ItemViewType.TYPE_SINGLE_VIDEO : ItemViewType.TYPE_VIDEO_BANNER);
                            }
                            item.setSize(delailInfo.getSectionType());
                            if (delailInfo.getSectionId() == 0) {// 和上一个小节同样
                                item.setCount(lastTitlePosition);
                            } else {
                                item.setPosition(delailInfo.getSectionId());
                            }
                            break;
                        case 101: //小节头
                            ChannelProto.TemplateSectionHeader sectionHeader = ChannelProto.TemplateSectionHeader.parseFrom(delailInfo.getData());
                            item = new SectionHeaderItem(sectionHeader.getData());
                            item.setSize(delailInfo.getSectionType());
                            item.setPosition(delailInfo.getSectionId());
                            item.setType(ItemViewType.TYPE_TITLE);
                            // Remembered so that later rows with section id 0 are tied to this
                            // header. For example, header topic 7 followed by a video with section
                            // id 0 gives the video setCount(7).
                            lastTitlePosition = item.getTopicId();
                            break;
                        // Under row type 102, any section type other than 5 leaves item null, so
                        // the row adds nothing and gets no separator. Unknown row types are
                        // dropped the same way.
                        case 102:
                            if (delailInfo.getSectionType() == 5) { // 更多活动
                                item = new BannerItem(ChannelProto.TemplateBanner.parseFrom(delailInfo.getData()).getBannerData(0));
                                item.setSize(delailInfo.getSectionType());
                                if (delailInfo.getSectionId() == 0) {// 和上一个小节同样
                                    item.setCount(lastTitlePosition);
                                } else {
                                    item.setPosition(delailInfo.getSectionId());
                                }
                                item.setType(ItemViewType.TYPE_MORE_TOPIC);
                            }
                            break;
                        default:
                            break;
                    }
                    // 在小节标题前加分割条
                    if (isTitleAllowed(item, itemList)) {
                        if (!AppUtils.isListEmpty(itemList)) {
                            // 双视频后加大item之间的距离
                            if (itemList.get(itemList.size() - 1).getType() == ItemViewType.TYPE_DOUBLE_VIDEO) {
                                // Trace: header, then double video, then header gives header,
                                // double video, 80-dimen spacer, 20-dimen tinted spacer, header.
                                ListItem emptyItem = new EmptyItem(KnightsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.view_dimen_80), 0);
                                itemList.add(emptyItem);
                            }
                        }
                        ListItem emptyItem = new EmptyItem(KnightsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.view_dimen_20),
                                KnightsApp.getInstance().getResources().getColor(R.color.color_black_trans_20));
                        itemList.add(emptyItem);
                    }

                    // The separator above has already been added even if this item is now dropped
                    // as empty.
                    if (item != null && !item.isEmpty()) {// 空的item不加入列表
                        itemList.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return itemList;
    }

    // 标题前是否需要加分割条
    private static boolean isTitleAllowed(ListItem item, ArrayList<ListItem> itemList) {
        if (item == null) {
            return false;
        }

        if (item.getType() != ItemViewType.TYPE_TITLE) {
            return false;
        }

        if (AppUtils.isListEmpty(itemList)) {
            return false;
        }

        ListItem lastItem = itemList.get(itemList.size() - 1);
        if (lastItem.getType() == ItemViewType.TYPE_MORE_TOPIC || lastItem.getSize() == 4) {//前面是活动的类型
            return false;
        }

        // section_type为4或5时不加EmptyItem
        if (lastItem.getSize() == 4 || lastItem.getSize() == 5) {
            return false;
        }

        return true;
    }
}
