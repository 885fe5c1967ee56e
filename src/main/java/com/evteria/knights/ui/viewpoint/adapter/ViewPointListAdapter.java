/*
 * Binds a list of viewpoint items to row widgets, keyed by each item's type enum. getItemViewType
 * reports the enum ordinal, createItemView inflates the layout for that ordinal and applies
 * creation-time options, and bindItemView switches on the same enum, casting the item to the model
 * class its widget expects. The showNormalType and maskViewEnabled options are read only when a
 * row is created, so they must be set before rows are built to affect them. The game id, name and
 * tag are copied onto game-title items each time one is bound.
 */
package com.evteria.knights.ui.viewpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.ui.knightscircle.widget.CircleAdItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointCommentInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointCountInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointEmptyState;
import com.evteria.knights.ui.viewpoint.model.ViewpointGameInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointLinkInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointDetail;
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
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class ViewPointListAdapter extends BaseListAdapter<ViewpointItem> {
    protected LayoutInflater inflater;
    private String gameTag;
    private String gameName;
    private long gameId;
    /**
     * Pixel size of the main_padding_10 dimension, resolved once in the constructor and given to
     * every count row as its bottom padding.
     */
    private int bottomPadding;
    /**
     * Changing this or maskViewEnabled affects only rows created afterwards; existing rows keep
     * the value they were created with.
     */
    private boolean showNormalType;
    private boolean maskViewEnabled;

    public ViewPointListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.main_padding_10);
    }

    /**
     * Only stores the flag; createItemView passes it on to user rows as they are created.
     */
    public void setShowNormalType2(boolean showNormalType) {
        this.showNormalType = showNormalType;
    }

    /**
     * Only stores the flag; createItemView passes it on to any created row that is a
     * BaseShadeFrameLayout.
     */
    public void setMaskViewEnabled2(boolean maskViewEnabled) {
        this.maskViewEnabled = maskViewEnabled;
    }

    @Override
    public View createItemView(final ViewGroup parent, final int viewType) {
        View itemView = null;

        // Each branch compares against an ordinal produced by getItemViewType; a viewType matching
        // no branch leaves itemView null, and null is returned.
        if (viewType == ViewpointType.COMMENT_INFO.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_comment_item, parent, false);
        } else if (viewType == ViewpointType.VIEW_POINT_COUNT.ordinal()) {
            // The cast assumes this layout's root is a ViewPointListCountItem; unlike the user row
            // there is no instanceof check here.
            ViewPointListCountItem viewPointListCountItem = (ViewPointListCountItem) inflater.inflate(R.layout.wid_view_point_list_count_item, parent, false);
            viewPointListCountItem.setBottomPadding(bottomPadding);
            itemView = viewPointListCountItem;
        } else if (viewType == ViewpointType.GAME_INFO.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_game_item, parent, false);
        } else if (viewType == ViewpointType.COMMENT_USER.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_user_item, parent, false);
            // A user layout whose root is not a ViewPointUserItem is still inflated but gets no
            // showNormalType setting.
            if (itemView instanceof ViewPointUserItem) {
                ((ViewPointUserItem) itemView).setShowNormalType(showNormalType);
            }
        } else if (viewType == ViewpointType.EMPTY.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_empty_item, parent, false);
        } else if (viewType == ViewpointType.AD_INFO.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_circle_ad_item, parent, false);
        } else if (viewType == ViewpointType.ACTIVITY_INFO.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_activity_item, parent, false);
        } else if (viewType == ViewpointType.VIDEO_USER.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_list_video_user_item, parent, false);
        } else if (viewType == ViewpointType.VIDEO_INFO.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_list_video_item, parent, false);
        } else if (viewType == ViewpointType.DISCUSSION_INFO.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_discussion_item, parent, false);
        } else if (viewType == ViewpointType.TYPE_GAME_TITLE.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_type_title_item, parent, false);
        } else if (viewType == ViewpointType.PIC.ordinal()) {
            itemView = inflater.inflate(R.layout.wid_view_point_pic_item, parent, false);
        }

        // Applies to every row type whose widget extends BaseShadeFrameLayout, whichever branch
        // created it.
        if (itemView instanceof BaseShadeFrameLayout) {
            ((BaseShadeFrameLayout) itemView).setMaskViewEnabled(maskViewEnabled);
        }

        return itemView;
    }


    @Override
    public void bindItemView(View itemView, int position, ViewpointItem data) {
        // A null item leaves the view as it is.
        if (data == null) {
            return;
        }
        // Each case checks only the view's class; the item is cast to its model class unchecked,
        // so an item whose runtime class does not match its reported type throws
        // ClassCastException.
        switch (data.getType()) {
            case PIC:
                if (itemView instanceof ViewPointPicItem) {
                    ((ViewPointPicItem) itemView).bindData((ViewpointPicInfo) data, position);
                }
                break;
            case TYPE_GAME_TITLE:
                if (itemView instanceof ViewPointTypeItem) {
                    // The adapter's game fields overwrite the item's own id, name and alias on
                    // every bind, so the item itself is changed and the widget shows whatever
                    // setGameId, setGameName and setGameTag last stored.
                    ViewpointReplyInfo info = (ViewpointReplyInfo) data;
                    info.setId(gameId);
                    info.setName(gameName);
                    info.setAlias(gameTag);
                    ((ViewPointTypeItem) itemView).bindData(info, position);
                }
                break;
            case DISCUSSION_INFO:
                if (itemView instanceof ViewPointDiscussionItem) {
                    ((ViewPointDiscussionItem) itemView).bind((ViewpointProfile) data, position);
                }
                break;
            case VIDEO_INFO:
                if (itemView instanceof ViewPointListVideoItem) {
                    ((ViewPointListVideoItem) itemView).bindData((ViewpointVideo) data, position);
                }
                break;
            // Both VIDEO_USER and COMMENT_USER rows expect a ViewpointDetail item, bound to
            // different widgets.
            case VIDEO_USER:
                if (itemView instanceof ViewPointListVideoUserItem) {
                    ((ViewPointListVideoUserItem) itemView).bindData((ViewpointDetail) data, position);
                }
                break;
            case ACTIVITY_INFO:
                if (itemView instanceof ViewPointActivityItem) {
                    ((ViewPointActivityItem) itemView).bind((ViewpointLinkInfo) data, position);
                }
                break;
            case AD_INFO:
                if (itemView instanceof CircleAdItem) {
                    ((CircleAdItem) itemView).bindData((AdItem) data);
                }
                break;
            case COMMENT_USER:
                if (itemView instanceof ViewPointUserItem) {
                    ((ViewPointUserItem) itemView).bindDetail((ViewpointDetail) data, position);
                }
                break;
            case GAME_INFO:
                if (itemView instanceof ViewPointGameItem) {
                    ((ViewPointGameItem) itemView).bind((ViewpointGameInfo) data, position);
                }
                break;
            case EMPTY:
                if (itemView instanceof ViewPointEmptyItem) {
                    ((ViewPointEmptyItem) itemView).bind((ViewpointEmptyState) data);
                }
                break;
            case VIEW_POINT_COUNT:
                if (itemView instanceof ViewPointListCountItem) {
                    ((ViewPointListCountItem) itemView).bind((ViewpointCountInfo) data, position);
                }
                break;
            case COMMENT_INFO:
                if (itemView instanceof ViewPointCommentItem) {
                    ((ViewPointCommentItem) itemView).bind((ViewpointCommentInfo) data, position);
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        ViewpointItem item = getItem(position);
        if (item != null) {
            // Using the ordinal ties view types to the enum's declaration order, which is what
            // lets createItemView compare viewType against ordinal().
            return item.getType().ordinal();
        }
        // A null item falls back to the base adapter's view type.
        return super.getItemViewType(position);
    }

    /**
     * These setters only store values; rows already bound keep their old game data until they are
     * bound again.
     */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
