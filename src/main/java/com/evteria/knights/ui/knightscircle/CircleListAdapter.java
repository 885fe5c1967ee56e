/*
 * Maps each ViewpointItem's type to a layout and a bind call for the circle feed list.
 * getItemViewType reports the ordinal of the item's ViewpointType. createItemView inflates the
 * layout for that ordinal, and bindItemView casts the item to the model class for its type and
 * passes it to the widget's bind method. addAdItem puts an ad at the top of the shared dataList
 * and reports the insert at position 0. A type handled in only one of the two methods either gets
 * a null view or is left unbound.
 */
package com.evteria.knights.ui.knightscircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.ui.knightscircle.widget.CircleAdItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointCommentInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointCountInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointDetail;
import com.evteria.knights.ui.viewpoint.model.ViewpointEmptyState;
import com.evteria.knights.ui.viewpoint.model.ViewpointGameInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointLinkInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointPicInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointProfile;
import com.evteria.knights.ui.viewpoint.model.ViewpointReplyInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.knights.ui.viewpoint.model.ViewpointVideo;
import com.evteria.knights.ui.viewpoint.widget.BaseShadeFrameLayout;
import com.evteria.knights.ui.viewpoint.widget.ViewPointActivityItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointCommentItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointDiscussionItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointEmptyItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointGameItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointListCountItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointListVideoItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointListVideoUserItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointPicItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointTypeItem;
import com.evteria.knights.ui.viewpoint.widget.ViewPointUserItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.ArrayList;

/**
 * dataList comes from BaseListAdapter; getItemViewType reads it and addAdItem may replace it.
 */
public class CircleListAdapter extends BaseListAdapter<ViewpointItem> {
    /**
     * Built once from the constructor's context and reused for every view type.
     */
    private LayoutInflater inflater;

    public CircleListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // A viewType with no branch below leaves view null, so the method returns null; this
        // includes the -1 that getItemViewType gives for an out-of-range position.
        View view = null;
        // Each branch compares against an ordinal because getItemViewType returns the ordinal of
        // the item's type, so both sides follow the current order of ViewpointType.
        if (viewType == ViewpointType.COMMENT_INFO.ordinal()) {
            // Passing false for attachToRoot means the parent only supplies layout params, and the
            // view is not added to it here.
            view = inflater.inflate(R.layout.wid_view_point_comment_item, parent, false);
        } else if (viewType == ViewpointType.VIEW_POINT_COUNT.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_list_count_item, parent, false);
        } else if (viewType == ViewpointType.GAME_INFO.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_game_item, parent, false);
        } else if (viewType == ViewpointType.COMMENT_USER.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_user_item, parent, false);
        } else if (viewType == ViewpointType.EMPTY.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_empty_item, parent, false);
        } else if (viewType == ViewpointType.AD_INFO.ordinal()) {
            view = inflater.inflate(R.layout.wid_circle_ad_item, parent, false);
        } else if (viewType == ViewpointType.ACTIVITY_INFO.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_activity_item, parent, false);
        } else if (viewType == ViewpointType.VIDEO_USER.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_list_video_user_item, parent, false);
        } else if (viewType == ViewpointType.VIDEO_INFO.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_list_video_item, parent, false);
        } else if (viewType == ViewpointType.DISCUSSION_INFO.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_discussion_item, parent, false);
        } else if (viewType == ViewpointType.TYPE_GAME_TITLE.ordinal()) {
            view = inflater.inflate(R.layout.wid_view_point_type_title_item, parent, false);
        } else if (viewType == ViewpointType.PIC.ordinal()){
            view = inflater.inflate(R.layout.wid_view_point_pic_item, parent, false);
        }
        if (view == null) {
            return null;
        } else {
            // Views built on BaseShadeFrameLayout have their mask view switched off for this list.
            if (view instanceof BaseShadeFrameLayout) {
                ((BaseShadeFrameLayout) view).setMaskViewEnabled(false);
            }
            return view;
        }
    }

    @Override
    public void bindItemView(View convertView, int position, ViewpointItem item) {
        // A null item returns at once, and the view keeps whatever it showed last.
        if (item == null) {
            return;
        }

        switch (item.getType()) {
            case COMMENT_INFO:
                // The instanceof check leaves a view of another widget class untouched instead of
                // throwing ClassCastException; only the view is checked, not the item.
                if (convertView instanceof ViewPointCommentItem) {
                    ((ViewPointCommentItem) convertView).bind((ViewpointCommentInfo) item, position);
                }
                break;
            case VIEW_POINT_COUNT:
                if (convertView instanceof ViewPointListCountItem) {
                    ((ViewPointListCountItem) convertView).bind((ViewpointCountInfo) item, position);
                }
                break;
            // Empty and ad widgets are bound without the position, unlike the other cases.
            case EMPTY:
                if (convertView instanceof ViewPointEmptyItem) {
                    ((ViewPointEmptyItem) convertView).bind((ViewpointEmptyState) item);
                }
                break;
            case GAME_INFO:
                if (convertView instanceof ViewPointGameItem) {
                    ((ViewPointGameItem) convertView).bind((ViewpointGameInfo) item, position);
                }
                break;
            case COMMENT_USER:
                if (convertView instanceof ViewPointUserItem) {
                    ((ViewPointUserItem) convertView).bindDetail((ViewpointDetail) item, position);
                }
                break;
            case AD_INFO:
                if (convertView instanceof CircleAdItem) {
                    ((CircleAdItem) convertView).bindData((AdItem) item);
                }
                break;
            case ACTIVITY_INFO:
                if (convertView instanceof ViewPointActivityItem) {
                    ((ViewPointActivityItem) convertView).bind((ViewpointLinkInfo) item, position);
                }
                break;
            case VIDEO_INFO:
                if (convertView instanceof ViewPointListVideoItem) {
                    ((ViewPointListVideoItem) convertView).bindData((ViewpointVideo) item, position);
                }
                break;
            case VIDEO_USER:
                if (convertView instanceof ViewPointListVideoUserItem) {
                    ((ViewPointListVideoUserItem) convertView).bindData((ViewpointDetail) item, position);
                }
                break;
            case DISCUSSION_INFO:
                if (convertView instanceof ViewPointDiscussionItem) {
                    ((ViewPointDiscussionItem) convertView).bind((ViewpointProfile) item, position);
                }
                break;
            case TYPE_GAME_TITLE:
                if (convertView instanceof ViewPointTypeItem) {
                    ((ViewPointTypeItem) convertView).bindData((ViewpointReplyInfo) item, position);
                }
                break;
            case PIC:
                if (convertView instanceof ViewPointPicItem) {
                    ((ViewPointPicItem) convertView).bindData((ViewpointPicInfo) item, position);
                }
                break;
            // Any type without a case here is left unbound.
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or an out-of-range position gives -1; for example, position 5 in a 3-item
        // list returns -1.
        if (AppUtils.isListEmpty(dataList) || position < 0 || position >= dataList.size()) {
            return -1;
        }
        // The view type is the enum ordinal, so GAME_INFO items always share one view type and one
        // layout.
        return dataList.get(position).getType().ordinal();
    }

    /**
     * A null ad is ignored; otherwise the ad goes at index 0.
     */
    public void addAdItem(AdItem adItem) {
        if (adItem != null) {
            // When dataList is reported empty, a new ArrayList replaces it before the add.
            if (AppUtils.isListEmpty(dataList)) {
                dataList = new ArrayList<>();
            }
            // Index 0 puts the ad above every feed item, which is where
            // KnightsCircleFragment.clearItemsKeepAd looks for it.
            dataList.add(0, adItem);
            // Only the new top row is reported, so the rest of the list is not rebound.
            notifyItemInserted(0);
        }
    }
}
