/*
 * Backs a reply screen whose rows are ReplyItem objects, each reporting a ReplyViewType whose
 * ordinal serves as the view type. createItemView inflates one widget per type, and bindItemView
 * hands the matching item to it. The remaining methods edit the shared dataList in place and send
 * change notifications: they insert head rows, add sub-replies, raise or lower the total count,
 * and remove a reply together with its rows. The video head widget is cached in a field so
 * startVideo, pauseVideo and releaseVideo can drive playback. The seek position, full-screen
 * listener and game id are read only when a video row is created or a sub-reply list row is built,
 * so their setters must be called first.
 */
package com.evteria.knights.ui.reply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.reply.item.ReplyCountItem;
import com.evteria.knights.ui.reply.item.ReplyDividerItem;
import com.evteria.knights.ui.reply.item.ReplyInfoItem2;
import com.evteria.knights.ui.reply.item.ReplyItem;
import com.evteria.knights.ui.reply.item.ReplyListItem;
import com.evteria.knights.ui.reply.item.ReplyUserItem2;
import com.evteria.knights.ui.reply.item.ReplyViewType;
import com.evteria.knights.ui.reply.item.ViewpointItem;
import com.evteria.knights.ui.reply.item.ViewpointVideoItem;
import com.evteria.knights.ui.reply.widget.CommentHeadView;
import com.evteria.knights.ui.reply.widget.ReplyInfoItem;
import com.evteria.knights.ui.reply.widget.ReplyTotalCountItem;
import com.evteria.knights.ui.reply.widget.ReplyUserItem;
import com.evteria.knights.ui.reply.widget.SubReplyListItem;
import com.evteria.knights.ui.reply.widget.VideoHeadView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends BaseListAdapter<ReplyItem> {
    private LayoutInflater inflater;

    public ReplyListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Given to info and sub-reply list widgets once, when they are created, but to user widgets on
     * every bind. Set it before rows are first created so the creation-time widgets receive it.
     */
    private ReplyInfoItem.ReplyClickListener replyInfoClickListener;

    public void setReplyClickListener(ReplyInfoItem.ReplyClickListener listener) {
        this.replyInfoClickListener = listener;
    }

    /**
     * Holds the last video head widget that createItemView created. It stays null until a
     * REPLY_VIDEO_VIEW row is created, and until then the playback methods do nothing.
     */
    private VideoHeadView videoHeadView;
    private VideoHeadView.FullScreenListener fullScreenListener;

    public void setFullScreenListener(VideoHeadView.FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * Start offset handed to the video head only when it is created, so changing it later does not
     * reach an existing video widget.
     */
    private long seekPosition;

    public void setSeekTo(long pos) {
        this.seekPosition = pos;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // viewType is the ordinal returned by getItemViewType, so it indexes the enum's
        // declaration order directly.
        ReplyViewType viewTypeEnum = ReplyViewType.values()[viewType];
        switch (viewTypeEnum) {
            case REPLY_DIVIDER_VIEW:
                view = inflater.inflate(R.layout.wid_view_point_reply_divider_item, parent, false);
                break;
            case REPLY_INFO_VIEW: {
                ReplyInfoItem replyInfoItem = (ReplyInfoItem) inflater.inflate(
                        R.layout.wid_view_point_reply_info_item, parent, false);
                replyInfoItem.setReplyInfoClickListener(replyInfoClickListener);
                view = replyInfoItem;
            }
            break;
            case REPLY_LIST_VIEW: {
                SubReplyListItem subReplyListItem = (SubReplyListItem) inflater.inflate(
                        R.layout.wid_view_point_sub_reply_list_item, parent, false);
                subReplyListItem.setReplyInfoClickListener(replyInfoClickListener);
                view = subReplyListItem;
            }
            break;
            case REPLY_TOTAL_COUNT_VIEW:
                view = inflater.inflate(R.layout.wid_view_point_reply_count_item, parent, false);
                break;
            case REPLY_USER_VIEW:
                view = inflater.inflate(R.layout.wid_view_point_reply_user_item, parent, false);
                break;
            case REPLY_COMMENT_VIEW:
                view = inflater.inflate(R.layout.wid_video_detail_comment_head_view, parent, false);
                break;
            case REPLY_VIDEO_VIEW:
                // Caching the widget here is what lets startVideo, pauseVideo and releaseVideo
                // reach it later.
                videoHeadView = (VideoHeadView) inflater.inflate(R.layout.wid_video_detail_video_head_view, parent, false);
                videoHeadView.setFullScreenListener(fullScreenListener);
                videoHeadView.setSeekTo(seekPosition);
                view = videoHeadView;
                break;
        }
        return view;
    }

    @Override
    public void bindItemView(View convertView, int position, ReplyItem data) {
        if (data == null) {
            return;
        }
        ReplyViewType viewType = data.getViewType();
        // Each case checks the widget class before casting, but casts data by its view type alone,
        // so an item's class must agree with the ReplyViewType it reports.
        switch (viewType) {
            case REPLY_DIVIDER_VIEW:
                break;
            case REPLY_INFO_VIEW:
                if (convertView instanceof ReplyInfoItem) {
                    ReplyInfoItem replyInfoItem = (ReplyInfoItem) convertView;
                    ReplyInfoItem2 infoItem = (ReplyInfoItem2) data;
                    replyInfoItem.bind(infoItem, position);
                }
                break;
            case REPLY_LIST_VIEW:
                if (convertView instanceof SubReplyListItem) {
                    SubReplyListItem subReplyListItem = (SubReplyListItem) convertView;
                    ReplyListItem replyListItem = (ReplyListItem) data;
                    subReplyListItem.bindData(replyListItem, position);
                }
                break;
            case REPLY_TOTAL_COUNT_VIEW:
                if (convertView instanceof ReplyTotalCountItem) {
                    ReplyTotalCountItem replyTotalCountItem = (ReplyTotalCountItem) convertView;
                    ReplyCountItem replyCountItem = (ReplyCountItem) data;
                    replyTotalCountItem.bind(replyCountItem);
                }
                break;
            case REPLY_USER_VIEW:
                if (convertView instanceof ReplyUserItem) {
                    ReplyUserItem replyUserItem = (ReplyUserItem) convertView;
                    ReplyUserItem2 userItem = (ReplyUserItem2) data;
                    replyUserItem.bindData(userItem, position);
                    // Unlike info and list rows, user rows receive the listener on every bind, so
                    // a listener set later still reaches them when they are rebound.
                    replyUserItem.setReplyInfoClickListener(replyInfoClickListener);
                }
                break;
            case REPLY_COMMENT_VIEW:
                if (convertView instanceof CommentHeadView) {
                    CommentHeadView commentHeadView = (CommentHeadView) convertView;
                    ViewpointItem viewpointItem = (ViewpointItem) data;
                    commentHeadView.bindViewpoint(viewpointItem, position);
                }
                break;
            case REPLY_VIDEO_VIEW:
                if (convertView instanceof VideoHeadView) {
                    VideoHeadView videoHeadView = (VideoHeadView) convertView;
                    ViewpointVideoItem viewpointItem = (ViewpointVideoItem) data;
                    videoHeadView.bindData(viewpointItem, position);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ReplyItem data = getItem(position);
        return data != null ? data.getViewType().ordinal() : -1;
    }

    /**
     * Adds a sub-reply to a thread at position, which may point at the reply's info row or at its
     * sub-reply list row; an empty list or an out-of-range position is ignored. Both paths raise
     * the parent's reply count and put the reply into the list row after the info row, creating
     * that row if needed. Example: for [user, info A with count 2, divider], position 1 finds a
     * divider next, so a new list row with count 1 and cursor A is inserted at 2, and A's count
     * becomes 3.
     */
    public void addSubReply(int position, ReplyInfo reply) {
        if (AppUtils.isListEmpty(dataList) || position < 0 || position > dataList.size() - 1) {
            return;
        }
        ReplyItem replyItem = dataList.get(position);
        if (replyItem instanceof ReplyInfoItem2) {
            ReplyInfo replyInfo = ((ReplyInfoItem2) replyItem).getReplyInfo();
            replyInfo.setReplyCnt(replyInfo.getReplyCnt() + 1);
            // The info row is last, so there is no following row to inspect and the new list row
            // is appended.
            if (position + 1 > dataList.size() - 1) {
                ReplyListItem replyListItem = new ReplyListItem(ReplyViewType.REPLY_LIST_VIEW);
                replyListItem.addReply(reply);
                replyListItem.setCount(1);
                // New list rows carry the game id and use the parent reply's id as their cursor.
                // removeReplyById later matches on that cursor.
                replyListItem.setGameId(gameId);
                replyListItem.setCursor(replyInfo.getReplyId());
                dataList.add(replyListItem);
            } else {
                ReplyItem nextItem = dataList.get(position + 1);
                if (nextItem instanceof ReplyListItem) {
                    ((ReplyListItem) nextItem).addReply(reply);
                    ((ReplyListItem) nextItem).setCount(((ReplyListItem) nextItem).getCount() + 1);
                } else {
                    ReplyListItem replyListItem = new ReplyListItem(ReplyViewType.REPLY_LIST_VIEW);
                    replyListItem.addReply(reply);
                    replyListItem.setCount(1);
                    replyListItem.setGameId(gameId);
                    replyListItem.setCursor(replyInfo.getReplyId());
                    // Placed directly after its info row, which keeps the user, info, list,
                    // divider order that removeReplyById relies on.
                    dataList.add(position + 1, replyListItem);
                }
            }
        } else if (replyItem instanceof ReplyListItem) {
            ((ReplyListItem) replyItem).addReply(reply);
            ((ReplyListItem) replyItem).setCount(((ReplyListItem) replyItem).getCount() + 1);
            // The parent count changes only when an info row sits directly above; otherwise only
            // the list row's own count grows.
            if (position - 1 >= 0) {
                ReplyItem previousItem = dataList.get(position - 1);
                if (previousItem instanceof ReplyInfoItem2 && ((ReplyInfoItem2) previousItem).getReplyInfo() != null) {
                    ReplyInfo replyInfo = ((ReplyInfoItem2) previousItem).getReplyInfo();
                    replyInfo.setReplyCnt(replyInfo.getReplyCnt() + 1);
                }
            }
        }
        // The row count may have changed, so the whole list is refreshed rather than single rows.
        notifyDataSetChanged();
    }

    public void refreshTotalCount() {
        if (AppUtils.isListEmpty(dataList)) {
            return;
        }
        // index ends at the first total-count row's position; with no such row, the loop runs out
        // and index equals the list size.
        int index = 0;
        for (ReplyItem replyItem : dataList) {
            if (replyItem.getViewType() == ReplyViewType.REPLY_TOTAL_COUNT_VIEW &&
                    replyItem instanceof ReplyCountItem) {
                ((ReplyCountItem) replyItem).increment();
                break;
            }
            index++;
        }
        notifyItemChanged(index);
    }

    /**
     * Returns the position of the first info row whose reply id matches, or -1 for an empty list,
     * an empty id or no match. Only info rows are compared, so user and list rows of the same
     * reply never match.
     */
    public int findPositionByReplyId(String replyId) {
        if (AppUtils.isListEmpty(dataList) || TextUtils.isEmpty(replyId)) {
            return -1;
        }
        int index = 0;
        boolean found = false;
        for (ReplyItem replyItem : dataList) {
            if (replyItem instanceof ReplyInfoItem2) {
                ReplyInfo replyInfo = ((ReplyInfoItem2) replyItem).getReplyInfo();
                if (replyInfo == null) {
                    // The row is still counted so that index keeps equal to the row's position.
                    index++;
                    continue;
                }
                if (TextUtils.equals(replyId, replyInfo.getReplyId())) {
                    found = true;
                    break;
                }
            }
            index++;
        }
        return found ? index : -1;
    }

    /**
     * Puts the video row at the top. An empty list goes through appendData instead of a direct
     * insert.
     */
    public void addVideoHead(ViewpointVideoItem viewpointVideoItem) {
        if (viewpointVideoItem == null) {
            return;
        }
        if (AppUtils.isListEmpty(dataList)) {
            appendData(new Object[]{viewpointVideoItem});
        } else {
            synchronized (lock5) {
                dataList.add(0, viewpointVideoItem);
                notifyItemInserted(0);
                // Every old row moved down by one, so the range starting at 1 covers them all; for
                // 3 rows after insertion, rows 1 and 2 are marked changed.
                notifyItemRangeChanged(1, dataList.size() - 1);
            }
        }
    }

    /**
     * Puts the comment head at the top, or second when a video row already leads, so the video
     * stays above the comment.
     */
    public void addCommentHead(ViewpointItem viewpointItem) {
        if (viewpointItem == null) {
            return;
        }
        if (AppUtils.isListEmpty(dataList)) {
            appendData(new Object[]{viewpointItem});
        } else {
            synchronized (lock5) {
                ReplyItem headItem = dataList.get(0);
                // the comment head goes after the video head when there is one
                if (headItem.getViewType() == ReplyViewType.REPLY_VIDEO_VIEW) {
                    dataList.add(1, viewpointItem);
                    notifyItemInserted(1);
                    // With the video at 0 and the comment at 1, the rows from 2 onward shifted, so
                    // size minus 2 rows are marked changed.
                    notifyItemRangeChanged(2, dataList.size() - 2);
                } else {
                    dataList.add(0, viewpointItem);
                    notifyItemInserted(0);
                    notifyItemRangeChanged(1, dataList.size() - 1);
                }
            }
        }

    }

    /**
     * Acts only on the cached video widget and does nothing before a video row has been created.
     */
    public void startVideo() {
        if (videoHeadView != null) {
            videoHeadView.onResume();
        }
    }

    public void pauseVideo() {
        if (videoHeadView != null) {
            videoHeadView.onPause();
        }
    }

    public void releaseVideo() {
        if (videoHeadView != null) {
            videoHeadView.stopPlayback();
        }
    }

    /**
     * Stamped onto the sub-reply list rows that addSubReply builds.
     */
    private long gameId;

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    /**
     * Guards the head insertions in addVideoHead and addCommentHead.
     */
    private Object lock5 = new Object();

    /**
     * Rebuilds dataList without the given reply's rows: its user row, its info row and its
     * sub-reply list row, whose cursor holds the parent reply id. A divider directly after the
     * info or list row is dropped too. Example: [user A, info A, list A, divider, count 4] becomes
     * [count 3].
     */
    public void removeReplyById(String replyId) {
        if (AppUtils.isListEmpty(dataList)) {
            return;
        }
        List<ReplyItem> datas = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ReplyItem replyItem = dataList.get(i);
            if (replyItem instanceof ReplyUserItem2 &&
                    TextUtils.equals(((ReplyUserItem2) replyItem).getReplyId(), replyId)) {
                continue;
            }
            // a removed reply also drops the divider that follows it
            if (replyItem instanceof ReplyInfoItem2 &&
                    TextUtils.equals(((ReplyInfoItem2) replyItem).getReplyInfo().getReplyId(), replyId)) {
                if (i + 1 < dataList.size() && dataList.get(i + 1) instanceof ReplyDividerItem) {
                    // Advancing i skips the divider so the removed reply leaves no separator
                    // behind.
                    i++;
                }
                continue;
            }
            if (replyItem instanceof ReplyListItem &&
                    TextUtils.equals(((ReplyListItem) replyItem).getCursor(), replyId)) {
                if (i + 1 < dataList.size() && dataList.get(i + 1) instanceof ReplyDividerItem) {
                    i++;
                }
                continue;
            }
            // Every count row is lowered once per call, whichever rows matched, and it is dropped
            // once it reaches zero or below.
            if (replyItem instanceof ReplyCountItem) {
                ((ReplyCountItem) replyItem).decrement();
                if (((ReplyCountItem) replyItem).getCount() <= 0) {
                    continue;
                }
            }
            datas.add(replyItem);
        }
        // The contents are replaced in place, so dataList stays the same list object.
        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }
}
