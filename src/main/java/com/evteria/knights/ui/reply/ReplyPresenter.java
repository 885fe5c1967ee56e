/*
 * Drives the reply detail screen for one comment. It reads the comment id and the optional seq,
 * seek time and data id from the launching intent, asks the view to load the video, and reacts to
 * loaded results that arrive as messages. A viewpoint message (what 2) records the game id and
 * chooses between a one-shot load and a paged load that starts at seq. A reply list message (what
 * 1) copies that game id onto list rows and hands the items to the view. In paged mode, the
 * comment detail is held back until onReplyListLoaded sees a finished result.
 */
package com.evteria.knights.ui.reply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.reply.item.ReplyDividerItem;
import com.evteria.knights.ui.reply.item.ReplyInfoItem2;
import com.evteria.knights.ui.reply.item.ReplyItem;
import com.evteria.knights.ui.reply.item.ReplyListItem;
import com.evteria.knights.ui.reply.item.ReplyUserItem2;
import com.evteria.knights.ui.reply.item.ReplyViewType;
import com.evteria.knights.ui.reply.result.ReplyListResult;
import com.evteria.knights.ui.share.model.ViewpointResult;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplyPresenter extends BaseContext {
    private VideoDetailView view;
    private String commentId;
    private int seq;
    private long seekTime;
    /**
     * True when replies load page by page from seq; it is set by loadReplies.
     */
    private boolean paged;
    private long gameId;
    /**
     * Viewpoint held back in paged mode until a finished page arrives; it stays null otherwise.
     */
    private ViewpointInfo viewpointInfo;
    private String dataId;

    public ReplyPresenter(Context context, VideoDetailView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            ((Activity) context).finish();
        } else {
            commentId = getIntentParam(intent, "comment_id");
            // Without a comment id there is nothing to load, so the hosting activity is finished;
            // context must therefore be an Activity.
            if (TextUtils.isEmpty(commentId)) {
                ((Activity) context).finish();
            } else {
                dataId = getIntentParam(intent, "data_id");
                String seqStr = getIntentParam(intent, "seq");
                // Text that is not an integer leaves seq at 0, which selects the non-paged load.
                if (!TextUtils.isEmpty(seqStr) && AppUtils.isInteger(seqStr)) {
                    seq = Integer.valueOf(seqStr);
                }
                String seekToStr = getIntentParam(intent, "seek");
                if (AppUtils.isInteger(seekToStr)) {
                    seekTime = Long.valueOf(seekToStr);
                }
                // Zero means no start offset, so the view is told only when an offset was given.
                if (seekTime != 0) {
                    view.setSeekTime(seekTime);
                }
                view.loadVideo(commentId);
            }
        }
    }

    /**
     * Runs after the viewpoint arrives. A non-zero seq means the screen was opened at a given
     * reply, so paging starts there.
     */
    private void loadReplies() {
        if (seq != 0) {
            view.setRefreshEnabled(true);
            view.bindVideo(commentId, seq, dataId);
            paged = true;
        } else {
            view.loadComments(commentId);
            paged = false;
        }
    }

    /**
     * Extras take priority, and a URI query parameter of the same name is the fallback; for
     * example, with no seq extra and a query of seq=5, this returns "5". The result may be null or
     * empty when neither source has a value.
     */
    private String getIntentParam(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        String param = intent.getStringExtra(key);
        if (TextUtils.isEmpty(param)) {
            Uri uri = intent.getData();
            if (uri != null) {
                param = uri.getQueryParameter(key);
            }
        }
        return param;
    }

    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // viewpoint info loaded
            case 2:
                if (msg.obj != null) {
                    ViewpointResult result = (ViewpointResult) msg.obj;
                    if (result.isEmpty()) {
                        break;
                    }
                    ViewpointInfo viewpointInfo = result.getData();
                    int status = viewpointInfo.getStatus();
                    // status 2: the comment is blocked
                    if (status == 2) {
                        // The screen closes with a toast instead of showing the blocked comment.
                        view.finish();
                        AppUtils.showLongToastForRes(R.string.comment_blocked);
                        break;
                    }

                    // gameId must be set before replies arrive, since the reply list message
                    // copies it onto list rows.
                    gameId = result.getData().getGameId();
                    loadReplies();
                    view.showViewpoint(result.getData());
                    // paged was just set by loadReplies. In paged mode, the detail waits for
                    // onReplyListLoaded.
                    if (paged) {
                        this.viewpointInfo = result.getData();
                    } else {
                        view.showCommentDetail(result.getData());
                    }
                }
                break;
            // reply list loaded
            case 1:
                if (msg.obj != null) {
                    ReplyListResult result = (ReplyListResult) msg.obj;
                    if (result.isEmpty()) {
                        break;
                    }
                    for (ReplyItem replyItem : result.getData()) {
                        if (replyItem instanceof ReplyListItem) {
                            ((ReplyListItem) replyItem).setGameId(gameId);
                        }
                    }
                    // seq is 0 for a plain load, and also for every message after the first paged
                    // result has reset it.
                    if (seq == 0) {
                        view.setReplies(result.getData().toArray(new ReplyItem[0]));
                    } else {
                        // Cleared so that later reply messages replace the list instead of
                        // repeating the scroll setup.
                        seq = 0;
                        // Paging continues from the seq of the first info row in this result, and
                        // stays 0 when the result has no info row.
                        int replySeq = 0;
                        for (ReplyItem replyItem : result.getData()) {
                            if (replyItem instanceof ReplyInfoItem2) {
                                replySeq = ((ReplyInfoItem2) replyItem).getReplyInfo().getSeq();
                                break;
                            }
                        }
                        view.initReplyRequest(commentId, replySeq);
                        view.setRepliesAndScroll(result.getData().toArray(new ReplyItem[0]), dataId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a single reply as head rows in the order user, info, optional sub-reply list, divider.
     * This is the layout that the adapter's addSubReply and removeReplyById expect.
     */
    public void showReplyHead(ReplyInfo replyInfo) {
        if (replyInfo == null) {
            return;
        }
        List<ReplyItem> replies = new ArrayList<>();
        replies.add(new ReplyUserItem2(ReplyViewType.REPLY_USER_VIEW, replyInfo));
        replies.add(new ReplyInfoItem2(ReplyViewType.REPLY_INFO_VIEW, replyInfo));

        if (!AppUtils.isListEmpty(replyInfo.getSubReplies())) {
            replies.add(new ReplyListItem(ReplyViewType.REPLY_LIST_VIEW, replyInfo));
        }
        replies.add(new ReplyDividerItem(ReplyViewType.REPLY_DIVIDER_VIEW));

        view.setReplies(replies.toArray(new ReplyItem[0]));
        view.refreshAdapter();
    }

    /**
     * A negative position or a null reply is ignored. While the reply list is empty, the sub-reply
     * is not inserted locally.
     */
    public void addSubReply(int position, ReplyInfo reply) {
        if (position >= 0 && reply != null) {
            if (view.isReplyListEmpty()) {
                return;
            }
            view.insertReply(position, reply);
        }
    }

    /**
     * Each page's list is reversed in place before it is appended. A finished result turns off
     * further refresh and shows the held viewpoint, which is only set in paged mode.
     */
    public void onReplyListLoaded(ReplyListResult replyListResult) {
        if (replyListResult != null) {
            if (!AppUtils.isListEmpty(replyListResult.getData())) {
                List<ReplyItem> datas = replyListResult.getData();
                Collections.reverse(datas);
                view.appendReplies(datas.toArray(new ReplyItem[0]));
            }
            if (replyListResult.isFinished()) {
                view.setRefreshEnabled(false);
                if (viewpointInfo != null) {
                    view.showCommentDetail(viewpointInfo);
                }
            }
        }
    }
}
