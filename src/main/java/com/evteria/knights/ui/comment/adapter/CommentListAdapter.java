/*
 * Feeds a RecyclerView with a comment thread: a few header rows followed by a flat list of
 * replies. The header comes from whichever of three sources is loaded: a viewpoint, a reply being
 * answered, or a CommentInfo2 whose items each become a row. That source, checked in that order,
 * picks the header view types and the reply row type. Callers load a header source through the
 * setters first, because setReplies and prependReplies ignore replies until one exists, and header
 * rows only take positions once reachedStart is set. Like and reply events then patch counts on
 * the loaded objects and either refresh the whole list or rebind just the one visible row.
 */
package com.evteria.knights.ui.comment.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.BaseCommentItem;
import com.evteria.knights.ui.comment.item.CommentItem;
import com.evteria.knights.ui.comment.item.LikeItem;
import com.evteria.knights.ui.comment.item.ReplyItem;
import com.evteria.knights.ui.comment.item.TextItem;
import com.evteria.knights.ui.comment.item.VideoItem;
import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.holder.BaseCommentHolder;
import com.evteria.knights.ui.comment.holder.CommentHeaderHolder;
import com.evteria.knights.ui.comment.holder.CommentListHolder;
import com.evteria.knights.ui.comment.holder.EvaluatingHeaderHolder;
import com.evteria.knights.ui.comment.holder.EvaluatingPicHolder;
import com.evteria.knights.ui.comment.holder.EvaluatingSimplePicHolder;
import com.evteria.knights.ui.comment.holder.EvaluatingTailHolder;
import com.evteria.knights.ui.comment.holder.EvaluatingTxtHolder;
import com.evteria.knights.ui.comment.holder.EvaluatingVideoHolder;
import com.evteria.knights.ui.comment.holder.ReplyHeaderHolder;
import com.evteria.knights.ui.comment.holder.ReplyListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView must use a LinearLayoutManager, since prependReplies, updateLike and addReply
 * cast its layout manager to one.
 */
public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected TextView emptyText;
    protected CommentListener listener;
    /**
     * Reply rows in display order. It starts empty so getItemCount works before any load.
     * setReplies stores the caller's list itself, prepend and add swap in fresh copies, and
     * removeReply edits the held list in place.
     */
    protected List<ReplyInfo> replies = new ArrayList<>();
    protected ViewpointInfo viewpoint = null;
    protected ReplyInfo replyHeader = null;
    private CommentInfo2 commentData = null;
    /**
     * Starts false, so no header rows take positions until a load reports that the list start is
     * reached.
     */
    protected boolean reachedStart = false;

    public CommentListAdapter(RecyclerView recyclerView, CommentListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * True once any header source is loaded. setReplies and prependReplies use it as a gate, so
     * replies arriving before the header are dropped.
     */
    public boolean hasItems() {
        return headerCount() > 0;
    }

    /**
     * Counts header rows whether or not they are shown. A viewpoint or reply header gives one row
     * and wins over commentData; otherwise each commentData item is a row (4 items give 4), and
     * nothing loaded gives 0.
     */
    public int headerCount() {
        if (this.viewpoint != null || this.replyHeader != null) {
            return 1;
        }
        if (this.commentData != null) {
            return this.commentData.getItems().size();
        }
        return 0;
    }

    /**
     * Header rows take list positions only when reachedStart is set and some header data exists.
     * Otherwise position 0 is the first reply. Every setter stores the negation of the caller's
     * hasPrevious, so the header shows once the list reaches its start.
     */
    private boolean shouldShowHeader() {
        return this.reachedStart && hasItems();
    }

    /**
     * The header rows that take list positions: headerCount() while they are shown, else 0.
     */
    private int shownHeaderCount() {
        return shouldShowHeader() ? headerCount() : 0;
    }

    public void setEmptyView(View view, TextView textView) {
        this.emptyView = view;
        this.emptyText = textView;
    }

    /**
     * Does nothing until setEmptyView has supplied both views. It goes by getItemCount, so header
     * data with reachedStart false and no replies still counts as empty. INVISIBLE keeps the empty
     * view's layout space.
     */
    public void updateEmptyView() {
        if (this.emptyView != null && this.emptyText != null) {
            if (getItemCount() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.emptyText.setText(R.string.edit_empty);
                return;
            }
            this.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps each type from getItemViewType to a layout and holder: 1000 to 1003 serve viewpoint and
     * reply-header lists, and 2000 to 2005 serve commentData items. Types 2002 and 2005 inflate
     * the same layout but get different holders. Any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1000:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.comment_list_header, parent, false);
                viewHolder = new CommentHeaderHolder(view, listener);
                break;
            case 1001:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.comment_list_item, parent, false);
                viewHolder = new CommentListHolder(view, listener);
                break;
            case 1002:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.reply_list_header, parent, false);
                viewHolder = new ReplyHeaderHolder(view, listener);
                break;
            case 1003:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.reply_list_item, parent, false);
                viewHolder = new ReplyListHolder(view, listener);
                break;
            case 2000:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.eva_list_header, parent, false);
                viewHolder = new EvaluatingHeaderHolder(view, listener);
                break;
            case 2001:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.eva_list_video, parent, false);
                viewHolder = new EvaluatingVideoHolder(view, listener);
                break;
            case 2002:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.eva_list_pic, parent, false);
                viewHolder = new EvaluatingPicHolder(view, listener);
                break;
            case 2003:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.eva_list_txt, parent, false);
                viewHolder = new EvaluatingTxtHolder(view, listener);
                break;
            case 2004:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.eva_list_bottom, parent, false);
                viewHolder = new EvaluatingTailHolder(view, listener);
                break;
            case 2005:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.eva_list_pic, parent, false);
                viewHolder = new EvaluatingSimplePicHolder(view, listener);
                break;
        }
        return viewHolder;
    }

    /**
     * Data failing ViewpointInfo.isValid is ignored. The listener hears onViewpointLoaded only
     * when no viewpoint was held before; later calls just replace the data and refresh.
     */
    public void setViewpoint(ViewpointInfo data) {
        if (ViewpointInfo.isValid(data)) {
            if (this.viewpoint == null && this.listener != null) {
                this.listener.onViewpointLoaded(data);
            }
            this.viewpoint = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setViewpoint: the listener hears only the first valid reply header.
     */
    public void setReplyHeader(ReplyInfo data) {
        if (ReplyInfo.isValid(data)) {
            if (this.replyHeader == null && this.listener != null) {
                this.listener.onReplyHeaderLoaded(data);
            }
            this.replyHeader = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Only null is rejected here, and the listener hears onCommentLoaded only for the first
     * non-null data.
     */
    public void setCommentData(CommentInfo2 data) {
        if (data != null) {
            if (this.commentData == null && this.listener != null) {
                this.listener.onCommentLoaded(data);
            }
            this.commentData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the reply list wholesale and sets reachedStart, but only once a header source is
     * loaded and a RecyclerView exists; otherwise the list is untouched. The empty view is updated
     * either way.
     */
    public void setReplies(List<ReplyInfo> replies, boolean hasPrevious, int highlightPosition) {
        if (replies != null && hasItems() && this.recyclerView != null) {
            this.replies = replies;
            this.reachedStart = !hasPrevious;
            notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * Changes only header visibility: with hasPrevious false the header rows are placed before the
     * first reply.
     */
    public void setHasPrevious(boolean hasPrevious) {
        this.reachedStart = !hasPrevious;
        notifyDataSetChanged();
    }

    /**
     * Adds a page of replies under the same gate as setReplies. With noChange they go after the
     * current ones and the scroll position is left alone. Otherwise they go in front, and the
     * first visible row and its top offset are captured so the view can be moved back onto it. An
     * empty page only updates reachedStart.
     */
    public void prependReplies(List<ReplyInfo> replies, boolean noChange, boolean hasPrevious) {
        if (replies != null && hasItems() && this.recyclerView != null) {
            List<ReplyInfo> newList;
            LinearLayoutManager layout = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            int firstVisibleIndex = 0;
            int firstVisibleTop = 0;
            if (replies.size() > 0) {
                newList = new ArrayList(this.replies);
                if (noChange) {
                    newList.addAll(replies);
                } else {
                    // Captured before the list changes, since after notifyDataSetChanged the old
                    // positions no longer name the same rows.
                    firstVisibleIndex = layout.findFirstVisibleItemPosition();
                    View firstVisibleView = layout.findViewByPosition(firstVisibleIndex);
                    if (firstVisibleView != null) {
                        firstVisibleTop = layout.getDecoratedTop(firstVisibleView);
                    }
                    newList.addAll(0, replies);
                }
                this.replies = newList;
            }
            this.reachedStart = !hasPrevious;
            notifyDataSetChanged();
            // Keep the previously first visible item in place after prepending
            if (!(noChange || replies.size() <= 0)) {
                // Example: row 3 was first with its top at -40 and 10 replies came in front, so
                // row 13 is scrolled to offset -40.
                layout.scrollToPositionWithOffset(firstVisibleIndex + replies.size(), firstVisibleTop);
            }
        }
        updateEmptyView();
    }

    /**
     * Converts an adapter position to a reply index by subtracting the header rows while they are
     * shown. For example, 4 header rows and position 6 give replies[2]. An out-of-range index or
     * an empty list gives null, which the holders receive as is.
     */
    private ReplyInfo getReplyAt(int position) {
        int index = position;
        if (shouldShowHeader()) {
            index = position - headerCount();
        }
        if (!AppUtils.isListEmpty(this.replies) && index >= 0 && index < this.replies.size()) {
            return this.replies.get(index);
        }
        return null;
    }

    /**
     * Header positions are bound by holder class: the viewpoint holder, the reply header holder,
     * or a BaseCommentHolder given the commentData item at the same position. Reply positions go
     * to the list holders through getReplyAt, and reply-list holders also get the header's reply
     * id. A holder of any other class is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (shouldShowHeader() && position < headerCount()) {
            if (viewHolder instanceof CommentHeaderHolder) {
                ((CommentHeaderHolder) viewHolder).bindData(this.viewpoint, position, getItemCount());
                return;
            } else if (viewHolder instanceof ReplyHeaderHolder) {
                ((ReplyHeaderHolder) viewHolder).bindReply(this.replyHeader, position, getItemCount());
                return;
            } else if (viewHolder instanceof BaseCommentHolder) {
                ((BaseCommentHolder) viewHolder).bindData((BaseCommentItem) this.commentData.getItems().get(position));
                return;
            } else {
                return;
            }
        } else if (viewHolder instanceof CommentListHolder) {
            ((CommentListHolder) viewHolder).bindData(getReplyAt(position), position, getItemCount());
            return;
        } else if (viewHolder instanceof ReplyListHolder) {
            ((ReplyListHolder) viewHolder).bindReply(getReplyAt(position), position, getItemCount(), this.replyHeader != null ? this.replyHeader.getReplyId() : "");
            return;
        } else {
            return;
        }
    }

    /**
     * Must agree with onCreateViewHolder and onBindViewHolder. In header positions the loaded
     * source decides: a viewpoint gives 1000, a reply header gives 1002, and otherwise the class
     * of the commentData item at that position picks 2000 to 2005, with a ReplyItem over its limit
     * getting 2005 instead of 2002. An item of none of those classes falls through to a reply
     * type. Replies get 1003 under a reply header, else 1001.
     */
    @Override
    public int getItemViewType(int position) {
        if (shouldShowHeader() && position < headerCount()) {
            if (this.viewpoint != null) {
                return 1000;
            }
            if (this.replyHeader != null) {
                return 1002;
            }
            if (this.commentData != null) {
                BaseCommentItem commentItem = (BaseCommentItem) this.commentData.getItems().get(position);
                if (commentItem instanceof CommentItem) {
                    return 2000;
                }
                if (commentItem instanceof VideoItem) {
                    return 2001;
                }
                if (commentItem instanceof ReplyItem) {
                    return ((ReplyItem) commentItem).isOverLimit() ? 2005 : 2002;
                } else {
                    if (commentItem instanceof TextItem) {
                        return 2003;
                    }
                    if (commentItem instanceof LikeItem) {
                        return 2004;
                    }
                }
            }
        }
        return this.replyHeader != null ? 1003 : 1001;
    }

    @Override
    public int getItemCount() {
        // Example: 20 replies and commentData with 4 items. With reachedStart this gives 24, and
        // without it gives 20.
        return this.replies.size() + shownHeaderCount();
    }

    /**
     * Applies one like (likeType 1) or unlike (any other value) to the loaded object with the
     * matching id, changing its count by exactly one, so a repeated event changes it again.
     * dataType picks where to look. 1, 6 and 8 search the viewpoint and then its replies, but only
     * while a viewpoint is loaded. 2 checks only the reply header. 9, 12 and 13 search the
     * commentData and then its replies. Only the first match is updated.
     */
    public void updateLike(LikeInfo likeInfo, int dataType) {
        if (LikeInfo.isValid(likeInfo)) {
            if (dataType == 1 || dataType == 6 || dataType == 8) {
                if (this.viewpoint != null) {
                    if (likeInfo.getDataId().equals(this.viewpoint.getViewpointId())) {
                        if (likeInfo.getLikeType() == 1) {
                            this.viewpoint.setLikeInfo(likeInfo);
                            this.viewpoint.setLikeCnt(this.viewpoint.getLikeCnt() + 1);
                        } else {
                            this.viewpoint.setLikeInfo(null);
                            this.viewpoint.setLikeCnt(this.viewpoint.getLikeCnt() - 1);
                        }
                        notifyDataSetChanged();
                        return;
                    }
                    for (ReplyInfo reply : this.replies) {
                        if (likeInfo.getDataId().equals(reply.getReplyId())) {
                            reply.setLikeInfo(likeInfo);
                            if (likeInfo.getLikeType() == 1) {
                                reply.setLikeInfo(likeInfo);
                                reply.setLikeCnt(reply.getLikeCnt() + 1);
                            } else {
                                reply.setLikeInfo(null);
                                reply.setLikeCnt(reply.getLikeCnt() - 1);
                            }
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } else if (dataType == 2) {
                if (this.replyHeader != null && likeInfo.getDataId().equals(this.replyHeader.getReplyId())) {
                    if (likeInfo.getLikeType() == 1) {
                        this.replyHeader.setLikeInfo(likeInfo);
                        this.replyHeader.setLikeCnt(this.replyHeader.getLikeCnt() + 1);
                    } else {
                        this.replyHeader.setLikeInfo(null);
                        this.replyHeader.setLikeCnt(this.replyHeader.getLikeCnt() - 1);
                    }
                    notifyDataSetChanged();
                }
            } else if ((dataType == 12 || dataType == 9 || dataType == 13) && this.commentData != null) {
                if (likeInfo.getDataId().equals(this.commentData.getViewpointId())) {
                    if (likeInfo.getLikeType() == 1) {
                        this.commentData.setLikeInfo(likeInfo);
                        this.commentData.setLikeCnt(this.commentData.getLikeCnt() + 1);
                    } else {
                        this.commentData.setLikeInfo(null);
                        this.commentData.setLikeCnt(this.commentData.getLikeCnt() - 1);
                    }
                    // The last header row (position 3 for 4 items) is rebound in place instead of
                    // refreshing the whole list. If that row is off screen, nothing is redrawn
                    // here.
                    int commentHeaderIndex = headerCount() - 1;
                    LinearLayoutManager layout = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                    if (commentHeaderIndex >= layout.findFirstVisibleItemPosition() && commentHeaderIndex <= layout.findLastVisibleItemPosition()) {
                        View view = layout.findViewByPosition(commentHeaderIndex);
                        if (view != null) {
                            RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(view);
                            if (viewHolder != null && (viewHolder instanceof BaseCommentHolder)) {
                                ((BaseCommentHolder) viewHolder).bindData((BaseCommentItem) this.commentData.getItems().get(commentHeaderIndex));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                // The id is not the comment's, so look for a reply with it. The first match is
                // updated and, if visible, its row rebound.
                int index = 0;
                while (index < this.replies.size()) {
                    ReplyInfo replyInfo = this.replies.get(index);
                    if (likeInfo.getDataId().equals(replyInfo.getReplyId())) {
                        replyInfo.setLikeInfo(likeInfo);
                        if (likeInfo.getLikeType() == 1) {
                            replyInfo.setLikeInfo(likeInfo);
                            replyInfo.setLikeCnt(replyInfo.getLikeCnt() + 1);
                        } else {
                            replyInfo.setLikeInfo(null);
                            replyInfo.setLikeCnt(replyInfo.getLikeCnt() - 1);
                        }
                        // The adapter position adds any shown header rows to the reply index.
                        int replyIndex = shownHeaderCount() + index;
                        LinearLayoutManager layout = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                        if (replyIndex >= layout.findFirstVisibleItemPosition() && replyIndex <= layout.findLastVisibleItemPosition()) {
                            View commentHeaderView = layout.findViewByPosition(replyIndex);
                            if (commentHeaderView != null) {
                                RecyclerView.ViewHolder commentHeaderHolder = this.recyclerView.getChildViewHolder(commentHeaderView);
                                if (commentHeaderHolder != null && (commentHeaderHolder instanceof CommentListHolder)) {
                                    ((CommentListHolder) commentHeaderHolder).bindData(replyInfo, replyIndex, getItemCount());
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Records a new reply to targetId, which is either the loaded header object or one of the
     * replies. For the header, its reply count goes up and, unless isReload, the new reply is
     * appended; isReload only bumps the count. Under a reply header only the header itself is
     * matched. For a reply in the list, its count always goes up. An unmatched target changes
     * nothing.
     */
    public void addReply(String targetId, ReplyInfo replyInfo, boolean isReload) {
        int replyCnt;
        if (this.viewpoint != null) {
            if (this.viewpoint.getViewpointId().equals(targetId)) {
                this.viewpoint.setReplyCnt(this.viewpoint.getReplyCnt() + 1);
                if (!isReload) {
                    // A new list is built instead of appending to the held one, which may be the
                    // caller's list stored by setReplies.
                    List<ReplyInfo> newList = new ArrayList(this.replies);
                    newList.add(replyInfo);
                    this.replies = newList;
                }
                notifyDataSetChanged();
                return;
            }
            for (ReplyInfo reply : this.replies) {
                if (targetId.equals(reply.getReplyId())) {
                    if (reply.getSubReplies() != null) {
                        List<ReplyInfo> replySubList;
                        // A reply keeps at most two sub-replies. One holding 2 keeps those and
                        // only its count grows, while one holding 1 gets the new reply as its
                        // second.
                        if (reply.getSubReplies().size() < 2 && replyInfo != null) {
                            replySubList = new ArrayList(reply.getSubReplies());
                            replySubList.add(replyInfo);
                            reply.setSubReplies(replySubList);
                        }
                    } else if (replyInfo != null) {
                        List<ReplyInfo> replySubList = new ArrayList<>();
                        replySubList.add(replyInfo);
                        reply.setSubReplies(replySubList);
                    }
                    reply.setReplyCnt(reply.getReplyCnt() + 1);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (this.replyHeader != null) {
            if (this.replyHeader.getReplyId().equals(targetId)) {
                this.replyHeader.setReplyCnt(this.replyHeader.getReplyCnt() + 1);
                if (!isReload) {
                    List<ReplyInfo> newList = new ArrayList(this.replies);
                    newList.add(replyInfo);
                    this.replies = newList;
                }
                notifyDataSetChanged();
            }
        } else if (this.commentData != null) {
            if (this.commentData.getViewpointId().equals(targetId)) {
                this.commentData.setReplyCnt(this.commentData.getReplyCnt() + 1);
                if (!isReload) {
                    List<ReplyInfo> newList = new ArrayList(this.replies);
                    newList.add(replyInfo);
                    this.replies = newList;
                }
                // Rebinds the last header row (position 3 for 4 items) so the new reply count
                // redraws without a full refresh.
                replyCnt = headerCount() - 1;
                LinearLayoutManager layout = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                if (replyCnt >= layout.findFirstVisibleItemPosition() && replyCnt <= layout.findLastVisibleItemPosition()) {
                    View view = layout.findViewByPosition(replyCnt);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && (viewHolder instanceof BaseCommentHolder)) {
                            ((BaseCommentHolder) viewHolder).bindData((BaseCommentItem) this.commentData.getItems().get(replyCnt));
                        }
                    }
                }
                // Announces only the appended row. With 4 header rows shown and 21 replies now
                // held, that is position 24.
                if (!isReload) {
                    notifyItemInserted(getItemCount() - 1);
                }
                return;
            }
            for (int index = 0; index < this.replies.size(); index++) {
                ReplyInfo reply = this.replies.get(index);
                if (targetId.equals(reply.getReplyId())) {
                    if (reply.getSubReplies() != null) {
                        List<ReplyInfo> replySubList;
                        if (reply.getSubReplies().size() < 2 && replyInfo != null) {
                            replySubList = new ArrayList(reply.getSubReplies());
                            replySubList.add(replyInfo);
                            reply.setSubReplies(replySubList);
                        }
                    } else if (replyInfo != null) {
                        List<ReplyInfo> replySubList = new ArrayList<>();
                        replySubList.add(replyInfo);
                        reply.setSubReplies(replySubList);
                    }
                    reply.setReplyCnt(reply.getReplyCnt() + 1);
                    // The position counts any shown header rows, so only that one visible row is
                    // rebound.
                    replyCnt = shownHeaderCount() + index;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                    if (replyCnt >= layoutManager.findFirstVisibleItemPosition() && replyCnt <= layoutManager.findLastVisibleItemPosition()) {
                        View replyView = layoutManager.findViewByPosition(replyCnt);
                        if (replyView != null) {
                            RecyclerView.ViewHolder replyHolder = this.recyclerView.getChildViewHolder(replyView);
                            if (replyHolder != null && (replyHolder instanceof CommentListHolder)) {
                                ((CommentListHolder) replyHolder).bindData(reply, replyCnt, getItemCount());
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Drops every reply whose id equals replyId. It lowers the header object's reply count by the
     * removed reply's own count plus one for itself, so a reply with 3 replies takes a count of 10
     * down to 6. If several share the id, only the last one's count is subtracted. A count of 0 or
     * less is left alone, no match changes nothing, and sub-replies inside other replies are not
     * searched.
     */
    public void removeReply(String replyId) {
        if (this.replies != null) {
            int subReplySum = 0;
            List<ReplyInfo> newList = new ArrayList();
            for (ReplyInfo replyInfo : this.replies) {
                if (TextUtils.equals(replyInfo.getReplyId(), replyId)) {
                    subReplySum = replyInfo.getReplyCnt() + 1;
                } else {
                    newList.add(replyInfo);
                }
            }
            // Some reply was removed. The held list object is cleared and refilled in place
            // instead of being replaced.
            if (this.replies.size() > newList.size()) {
                this.replies.clear();
                this.replies.addAll(newList);
                if (this.viewpoint != null) {
                    int replyCnt = this.viewpoint.getReplyCnt();
                    if (replyCnt > 0) {
                        this.viewpoint.setReplyCnt(replyCnt - subReplySum);
                    }
                } else if (this.replyHeader != null) {
                    int subReplyCnt = this.replyHeader.getReplyCnt();
                    if (subReplyCnt > 0) {
                        this.replyHeader.setReplyCnt(subReplyCnt - subReplySum);
                    }
                } else if (this.commentData != null) {
                    int replyCnt = this.commentData.getReplyCnt();
                    if (replyCnt > 0) {
                        this.commentData.setReplyCnt(replyCnt - subReplySum);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
