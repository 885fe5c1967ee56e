/*
 * Adapts the video feed's list items to recycler rows, using each item's view-type enum ordinal as
 * the recycler view type. createItemView turns that ordinal back into the enum to choose one of
 * seven layouts. bindItemView switches on the item's own type to cast it to the matching feed
 * class and hand it to the widget that layout inflates. Only the double-video row receives a
 * VideoListItem rather than a single VideoItem, and the empty and daily rows get no position.
 */
package com.evteria.knights.ui.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.homepage.feed.BannerItem;
import com.evteria.knights.ui.homepage.feed.DateItem;
import com.evteria.knights.ui.homepage.feed.EmptyItem;
import com.evteria.knights.ui.homepage.feed.ItemViewType;
import com.evteria.knights.ui.homepage.feed.ListItem;
import com.evteria.knights.ui.homepage.feed.SectionHeaderItem;
import com.evteria.knights.ui.homepage.feed.VideoItem;
import com.evteria.knights.ui.homepage.feed.VideoListItem;
import com.evteria.knights.ui.homepage.widget.HomePageDoubleVideoItem;
import com.evteria.knights.ui.homepage.widget.HomePageSingleVideoItem;
import com.evteria.knights.ui.homepage.widget.HomePageVideoDailyItem;
import com.evteria.knights.ui.homepage.widget.HomePageVideoEmptyItem;
import com.evteria.knights.ui.homepage.widget.HomePageVideoItem;
import com.evteria.knights.ui.homepage.widget.HomePageVideoMoreTopicItem;
import com.evteria.knights.ui.homepage.widget.HomePageVideoTitleItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class HomePageVideoAdapter extends BaseListAdapter<ListItem> {

    private LayoutInflater inflater;

    public HomePageVideoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // The view type arrives as an ordinal from getItemViewType, so it indexes the enum's
        // values array directly; the enum order must stay in step with the layouts chosen here.
        ItemViewType type = ItemViewType.values()[viewType];
        switch (type) {
            case TYPE_TITLE:
                view = inflater.inflate(R.layout.wid_home_page_video_title_item, parent, false);
                break;
            case TYPE_MORE_TOPIC:
                view = inflater.inflate(R.layout.wid_home_page_video_more_topic_item, parent, false);
                break;
            case TYPE_SINGLE_VIDEO:
                view = inflater.inflate(R.layout.wid_home_page_video_single_banner_item, parent, false);
                break;
            case TYPE_DOUBLE_VIDEO:
                view = inflater.inflate(R.layout.wid_home_page_double_video_item, parent, false);
                break;
            case TYPE_VIDEO_BANNER:
                // TYPE_VIDEO_BANNER uses the plain video item layout, while TYPE_SINGLE_VIDEO uses
                // the single banner layout; different widgets bind the two below.
                view = inflater.inflate(R.layout.wid_home_page_video_item, parent, false);
                break;
            case TYPE_DAILY:
                view = inflater.inflate(R.layout.wid_home_page_video_daily_item, parent, false);
                break;
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.wid_home_page_video_empty_item, parent, false);
                break;
        }
        return view;
    }


    @Override
    public int getItemViewType(int position) {
        ListItem listItem = getItem(position);
        if (listItem == null) {
            // A missing item yields -1, a value that no ordinal takes.
            return -1;
        }
        return listItem.getType().ordinal();
    }


    @Override
    public void bindItemView(View itemView, int position, ListItem listItem) {
        // Casts follow the type, so each item's getType must match its runtime class; for example,
        // TYPE_DOUBLE_VIDEO items must be VideoListItem. The instanceof checks guard only the view
        // side.
        switch (listItem.getType()) {
            case TYPE_TITLE:
                if (itemView instanceof HomePageVideoTitleItem) {
                    ((HomePageVideoTitleItem) itemView).bindData((SectionHeaderItem) listItem, position);
                }
                break;
            case TYPE_VIDEO_BANNER:
                if (itemView instanceof HomePageVideoItem) {
                    ((HomePageVideoItem) itemView).bindData((VideoItem) listItem, position);
                }
                break;
            case TYPE_SINGLE_VIDEO:
                if (itemView instanceof HomePageSingleVideoItem) {
                    ((HomePageSingleVideoItem) itemView).bindData((VideoItem) listItem, position);
                }
                break;
            case TYPE_DOUBLE_VIDEO:
                if (itemView instanceof HomePageDoubleVideoItem) {
                    ((HomePageDoubleVideoItem) itemView).bind((VideoListItem) listItem, position);
                }
                break;
            case TYPE_EMPTY:
                if (itemView instanceof HomePageVideoEmptyItem) {
                    ((HomePageVideoEmptyItem) itemView).bindData((EmptyItem) listItem);
                }
                break;
            case TYPE_MORE_TOPIC:
                if (itemView instanceof HomePageVideoMoreTopicItem) {
                    ((HomePageVideoMoreTopicItem) itemView).bindData((BannerItem) listItem, position);
                }
                break;
            case TYPE_DAILY:
                if (itemView instanceof HomePageVideoDailyItem) {
                    ((HomePageVideoDailyItem) itemView).bindData((DateItem) listItem);
                }
                break;
        }
    }

}
