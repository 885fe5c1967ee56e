/*
 * Feeds a RecyclerView with a mixed list of row data objects: getItemViewType maps each object's
 * class to a numeric type, createItemHolder inflates the matching layout and holder, and bindItem
 * hands the holder its data plus its position and the list size. setItems replaces the list and
 * appendItems grows it as pages arrive. updateLike and updateReply change counters on the first
 * row whose viewpoint id matches an incoming event. refreshItem then rebinds that row directly if
 * it is on screen. Rows off screen show the new counts when they are next bound, because the data
 * objects themselves are changed.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.model.ReplyTarget;
import com.evteria.knights.ui.gameinfo.callback.RetryCallback;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.holder.CommentItemHolder;
import com.evteria.knights.ui.gameinfo.holder.DisscussItemHolder;
import com.evteria.knights.ui.gameinfo.holder.EvaluatingItemHolder;
import com.evteria.knights.ui.gameinfo.holder.EvaluatingVideoItemHolder;
import com.evteria.knights.ui.gameinfo.holder.StrategyItemHolder;
import com.evteria.knights.ui.gameinfo.holder.TopSortItemHolder;
import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.CommentPagerData;
import com.evteria.knights.ui.gameinfo.holderdata.DiscussionDetailData;
import com.evteria.knights.ui.gameinfo.holderdata.DiscussionInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.ViewpointItemData;

import java.util.ArrayList;
import java.util.List;

public class GameinfoTagAdapter extends RecyclerView.Adapter {
    /**
     * Row data in display order. After setItems this is the caller's own list, so appendItems adds
     * to that same list.
     */
    private List<BaseHolderData> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Given only to the holder for type 999, so that row can ask for a reload.
     */
    private RetryCallback retryCallback;

    protected GameinfoTagListener listener;
    /**
     * Used by refreshItem to find on-screen holders. Its layout manager must be a
     * LinearLayoutManager or the cast there fails.
     */
    protected RecyclerView recyclerView;

    public GameinfoTagAdapter(Context context, RecyclerView recyclerView, GameinfoTagListener listener, RetryCallback retryCallback) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.retryCallback = retryCallback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Each type code that getItemViewType can return gets its own holder. Both discussion row
     * kinds (1003 and 1004) share one layout but use different holders. Type 999 is the only one
     * wired to the retry callback instead of the row listener.
     */
    public BaseItemHolder createItemHolder(final ViewGroup parent, int viewType) {
        BaseItemHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case 999:
                itemView = inflater.inflate(R.layout.gameinfo_top_sort_item, parent, false);
                holder = new TopSortItemHolder(itemView, retryCallback);
                break;
            case 1000:
                itemView = inflater.inflate(R.layout.game_evaluating_normal_item, parent, false);
                holder = new EvaluatingItemHolder(itemView, listener);
                break;
            case 1001:
                itemView = inflater.inflate(R.layout.game_evaluating_video_item, parent, false);
                holder = new EvaluatingVideoItemHolder(itemView, listener);
                break;
            case 1002:
                itemView = inflater.inflate(R.layout.game_info_comment_item_dark, parent, false);
                holder = new CommentItemHolder(itemView, listener);
                break;
            case 1003:
                itemView = inflater.inflate(R.layout.game_discussion_item, parent, false);
                holder = new DisscussItemHolder(itemView, listener);
                break;
            case 1004:
                itemView = inflater.inflate(R.layout.game_discussion_item, parent, false);
                holder = new StrategyItemHolder(itemView, listener);
                break;
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseItemHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows of a class not listed below also fall back to 999 and get the top sort holder. The
        // checks run in order and the first match wins.
        int viewType = 999;
        BaseHolderData holderData = items.get(position);
        if (holderData instanceof DiscussionDetailData) {
            viewType = 1004;
        } else if (holderData instanceof ViewpointItemData) {
            // A viewpoint without a video uses the plain layout (1000); one with a video uses the
            // video layout (1001).
            viewType = ((ViewpointItemData) holderData).getVideo() == null ? 1000 : 1001;
        } else if (holderData instanceof CommentPagerData) {
            // the header keeps the top sort type
        } else if (holderData instanceof AllCommentsHintData) {
            viewType = 1002;
        } else if (holderData instanceof DiscussionInfoData) {
            viewType = 1003;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is ignored and leaves the current rows in place; an empty list clears the view.
     */
    public void setItems(List<BaseHolderData> datas) {
        if (datas != null) {
            items = datas;
            notifyDataSetChanged();
        }
    }

    public void appendItems(List<BaseHolderData> datas) {
        if (datas != null && !datas.isEmpty()) {
            // Inserted rows start where the old list ended. With 16 rows shown and 15 appended,
            // the inserted range covers positions 16 to 30.
            int positionStart = items.size();
            items.addAll(datas);
            notifyItemRangeInserted(positionStart, datas.size());
        }
    }

    public void bindItem(BaseItemHolder holder, int position) {
        holder.bindData(items.get(position), position, items.size());
    }

    public void updateLike(LikeInfo likeInfo) {
        if (likeInfo != null) {
            // Walks a snapshot of the list, but the row objects are shared, so setting counts on
            // them changes the adapter's own data.
            List<BaseHolderData> clone = new ArrayList<>(items);
            for (int i = 0; i < clone.size(); i++) {
                BaseHolderData holderData = clone.get(i);
                if (holderData instanceof ViewpointItemData) {
                    ViewpointItemData itemData = (ViewpointItemData) holderData;
                    // A ViewpointItemData row matches by viewpoint id with data type 12. An
                    // AllCommentsHintData row matches by viewpoint id with type 1. Like type 1
                    // adds one to the count; any other type subtracts one.
                    if (likeInfo.getDataId().equals(itemData.getViewpointId())
                            && likeInfo.getDataType() == 12) {
                        itemData.setLikeInfo(likeInfo);
                        if (likeInfo.getLikeType() == 1) {
                            itemData.setLikeCount(itemData.getLikeCount() + 1);
                        } else {
                            itemData.setLikeCount(itemData.getLikeCount() - 1);
                        }
                        refreshItem(i, itemData);
                        // Only the first matching row is updated.
                        break;
                    }
                } else if (holderData instanceof AllCommentsHintData) {
                    AllCommentsHintData itemData = (AllCommentsHintData) holderData;
                    if (likeInfo.getDataId().equals(itemData.getViewpoint().getViewpointId())
                            && likeInfo.getDataType() == 1) {
                        itemData.getViewpoint().setLikeInfo(likeInfo);
                        if (likeInfo.getLikeType() == 1) {
                            itemData.getViewpoint().setLikeCnt(itemData.getViewpoint().getLikeCnt() + 1);
                        } else {
                            itemData.getViewpoint().setLikeCnt(itemData.getViewpoint().getLikeCnt() - 1);
                        }
                        refreshItem(i, itemData);
                        break;
                    }
                }
            }
        }
    }

    public void updateReply(ReplyTarget replyTarget) {
        // Replies with an empty target id or a null reply are ignored.
        if (replyTarget != null && !TextUtils.isEmpty(replyTarget.targetId) && replyTarget.reply != null) {
            // Unlike likes, replies match on viewpoint id alone, with no data type check. A
            // ViewpointItemData row raises its comment count by one, and an AllCommentsHintData
            // row raises its viewpoint's reply count by one.
            List<BaseHolderData> clone = new ArrayList<>(items);
            for (int i = 0; i < clone.size(); i++) {
                BaseHolderData holderData = clone.get(i);
                if (holderData instanceof ViewpointItemData) {
                    ViewpointItemData itemData = (ViewpointItemData) holderData;
                    if (replyTarget.targetId.equals(itemData.getViewpointId())) {
                        itemData.setCommentCount(itemData.getCommentCount() + 1);
                        refreshItem(i, itemData);
                        break;
                    }
                } else if (holderData instanceof AllCommentsHintData) {
                    AllCommentsHintData itemData = (AllCommentsHintData) holderData;
                    if (replyTarget.targetId.equals(itemData.getViewpoint().getViewpointId())) {
                        itemData.getViewpoint().setReplyCnt(itemData.getViewpoint().getReplyCnt() + 1);
                        refreshItem(i, itemData);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebinds the holder in place without any notify call, and only when the row lies between the
     * first and last visible positions. Otherwise nothing happens here, and the changed data shows
     * at the next normal bind. A position inside that range may still have no view, hence the null
     * check.
     */
    private void refreshItem(int position, BaseHolderData newDatas) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (position >= layoutManager.findFirstVisibleItemPosition() &&
                position <= layoutManager.findLastVisibleItemPosition()) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder != null && holder instanceof BaseItemHolder) {
                    (((BaseItemHolder) holder)).bindData(newDatas, position, items.size());
                }
            }
        }
    }
}
