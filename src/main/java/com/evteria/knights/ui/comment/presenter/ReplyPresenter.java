/*
 * Pages through the replies of one target, 10 at a time, and loads single replies, handing every
 * result to a ReplyListener that is held weakly. Each load runs as an AsyncTask. Its background
 * half sends GetReplyListRequest or GetReplyInfoRequest and updates the shared cursor fields, and
 * its main-thread half clears the loading flag and calls back. startReplyId is the cursor for
 * loading forward and minReplyId the cursor for loading earlier replies. hasMoreReplies and
 * hasPreviousReplies come from each response's hasMore flag.
 */
package com.evteria.knights.ui.comment.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.ReplyInfoProto;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.request.GetReplyInfoRequest;
import com.evteria.knights.ui.comment.request.GetReplyListRequest;
import com.evteria.knights.ui.comment.view.ReplyListener;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyPresenter {
    protected WeakReference<ReplyListener> viewRef = null;
    protected boolean loadingReplyInfo = false;
    protected boolean loadingPreReplies = false;
    protected boolean loadingMoreReplies = false;
    protected boolean hasPreviousReplies = true;
    protected boolean hasMoreReplies = true;
    /**
     * Lowest seq seen so far; 0 means none has been seen yet.
     */
    protected int minReplyId = 0;
    /**
     * Seq of the last entry in the latest forward page, sent as the start of the next one.
     */
    protected int startReplyId = 0;
    protected String targetId;
    protected int replyType = 1;
    protected String highlightReplyId;
    /**
     * Taken from the server's total whenever a response carries a positive one; otherwise the
     * earlier value stays.
     */
    protected int totalCount = 0;

    /**
     * With a highlighted reply, both cursors start at the given replyId, so earlier and later
     * pages are read around it. Without one, hasPreviousReplies is false and loadPreReplies never
     * starts a task.
     */
    public ReplyPresenter(ReplyListener view, String targetId, int replyType, String highlightReplyId, int replyId) {
        viewRef = new WeakReference<>(view);
        this.targetId = targetId;
        this.replyType = replyType;
        this.highlightReplyId = highlightReplyId;
        if (!TextUtils.isEmpty(this.highlightReplyId)) {
            this.startReplyId = replyId;
            this.minReplyId = replyId;
        } else {
            this.hasPreviousReplies = false;
        }
    }

    public boolean hasMore() {
        return this.hasMoreReplies;
    }

    public boolean hasPrevious() {
        return this.hasPreviousReplies;
    }

    public void loadReplyInfo(String replyId) {
        // An empty reply id is ignored and the flag is not set.
        if (!loadingReplyInfo && !TextUtils.isEmpty(replyId)) {
            loadingReplyInfo = true;
            TaskExecutors.executeLevel2(new ReplyInfoTask(replyId), new Void[0]);
        }
    }

    public void loadPreReplies() {
        if (!loadingPreReplies && hasPreviousReplies) {
            loadingPreReplies = true;
            TaskExecutors.executeLevel2(new PreRepliesTask(), new Void[0]);
        }
    }

    /**
     * A loadedCount of 0 sends true as the request's needTotalCnt flag; any other value sends false.
     */
    public void loadMoreReplies(int loadedCount) {
        // Request type 1 continues from startReplyId. It shares loadingMoreReplies with
        // loadFromHighlight, so only one of the two runs at a time.
        if (!loadingMoreReplies && hasMoreReplies) {
            loadingMoreReplies = true;
            TaskExecutors.executeLevel2(new MoreRepliesTask(1, loadedCount), new Void[0]);
        }
    }

    /**
     * Sends request type 3 with a loadedCount of 0, so the total count is requested and the task
     * looks for the highlighted reply in the page.
     */
    public void loadFromHighlight() {
        if (!loadingMoreReplies && hasMoreReplies) {
            loadingMoreReplies = true;
            TaskExecutors.executeLevel2(new MoreRepliesTask(3, 0), new Void[0]);
        }
    }

    private class ReplyInfoTask extends AsyncTask<Void, Void, ReplyInfo> {
        private String replyId;

        ReplyInfoTask(String replyId) {
            this.replyId = replyId;
        }

        protected ReplyInfo fetchReplyInfo(Void... params) {
            ReplyProto.GetReplyInfoRsp rsp = new GetReplyInfoRequest(AccountManager2.getInstance().getUuid(), replyId).getResult();
            ReplyInfo info = null;
            // Returns null when there is no response or the return code is not 0; both cases are
            // logged.
            if (null == rsp) {
                LogSettings.infoTagged("ReplyPresenter", "GetReplyInfoAsyncTask rsp == null");
            } else if (rsp.getRetCode() == 0) {
                info = ReplyInfo.fromProto(rsp.getReply());
            } else {
                LogSettings.infoTagged("ReplyPresenter", "GetReplyInfoAsyncTask:" + rsp.getRetCode() + " " + rsp.getErrMsg());
            }
            return info;
        }


        @Override
        protected ReplyInfo doInBackground(Void... params) {
            return fetchReplyInfo(params);
        }

        protected void deliverReplyInfo(ReplyInfo replyInfo) {
            super.onPostExecute(replyInfo);
            ReplyListener callback = viewRef.get();
            // The loading flag is cleared only while the listener is reachable, and the listener
            // then receives the reply, which may be null.
            if (callback != null) {
                loadingReplyInfo = false;
                callback.onReply(replyInfo);
            }
        }

        @Override
        protected void onPostExecute(ReplyInfo replyInfo) {
            deliverReplyInfo(replyInfo);
        }
    }

    private class PreRepliesTask extends AsyncTask<Void, Void, List<ReplyInfo>> {
        /**
         * Stays -1 when no response arrives; otherwise holds the server's return code.
         */
        private int retCode = -1;

        protected List<ReplyInfo> fetchPreReplies(Void... params) {
            // Request type 2 reads up to 10 replies starting from minReplyId, the lowest seq
            // loaded so far.
            ReplyProto.GetReplyListRsp rsp = new GetReplyListRequest(AccountManager2.getInstance().getUuid(), targetId, replyType, 2, minReplyId, 10, highlightReplyId, false).getResult();
            ArrayList<ReplyInfo> items = null;
            if (null == rsp) {
                LogSettings.infoTagged("ReplyPresenter", "PreReplyListAsyncTask rsp == null");
            } else if (rsp.getRetCode() == 0) {
                // On success the result is a list, empty when no reply is visible; on failure it
                // is null.
                retCode = 0;
                items = new ArrayList<>();
                if (rsp.getReplysList() != null) {
                    Iterator it = rsp.getReplysList().iterator();
                    while (it.hasNext()) {
                        ReplyInfoProto.ReplyInfo proto = (ReplyInfoProto.ReplyInfo) it.next();
                        ReplyInfo model = ReplyInfo.fromProto(proto);
                        if (model != null) {
                            // Blocked replies, those with a status other than 1, are left out of
                            // the list but still lower minReplyId, so the next earlier page starts
                            // past them.
                            if (model.getStatus() == 1) {
                                items.add(model);
                            } else {
                                LogSettings.logObjectTagged("ReplyPresenter", model.getReplyId() + " is blocked");
                            }
                            // Example: with minReplyId 0, seqs 42, 40 and 41 set it to 42, then
                            // 40, and it stays 40.
                            if (minReplyId == 0) {
                                minReplyId = model.getSeq();
                            } else {
                                minReplyId = Math.min(minReplyId, model.getSeq());
                            }
                        }
                    }
                }
                // This value alone decides whether loadPreReplies starts further tasks.
                hasPreviousReplies = rsp.getHasMore();
            } else {
                retCode = rsp.getRetCode();
                LogSettings.infoTagged("ReplyPresenter", "PreReplyListAsyncTask:" + rsp.getRetCode() + " " + rsp.getErrMsg());
            }
            return items;
        }

        @Override
        protected List<ReplyInfo> doInBackground(Void... params) {
            return fetchPreReplies(params);
        }

        protected void deliverPreReplies(List<ReplyInfo> replies) {
            super.onPostExecute(replies);
            ReplyListener callback = viewRef.get();
            if (callback != null) {
                loadingPreReplies = false;
                callback.onReplyList(replies, hasPreviousReplies, retCode);
            }
        }

        @Override
        protected void onPostExecute(List<ReplyInfo> replies) {
            deliverPreReplies(replies);
        }
    }

    private class MoreRepliesTask extends AsyncTask<Void, Void, List<ReplyInfo>> {
        private int type;
        private boolean needSkipHighlight = false;
        /**
         * -1 when no response arrived, 0 on success, otherwise the server's code.
         */
        private int retCode = -1;
        /**
         * Index in the delivered list where the highlighted reply sits; stays 0 when the reply was
         * not found.
         */
        private int highlightPosition = 0;
        private int loadedCount;

        MoreRepliesTask(int type, int loadedCount) {
            this.type = type;
            this.loadedCount = loadedCount;
        }

        protected List<ReplyInfo> fetchMoreReplies(Void... params) {
            // Requests the total count only when loadedCount is 0.
            ReplyProto.GetReplyListRsp rsp = new GetReplyListRequest(AccountManager2.getInstance().getUuid(), targetId, replyType, type, startReplyId, 10, highlightReplyId, loadedCount == 0).getResult();
            if (null == rsp) {
                LogSettings.infoTagged("ReplyPresenter", "MoreReplyListAsyncTask rsp == null " + type);
                return null;
            } else if (rsp.getRetCode() == 0) {
                retCode = 0;
                if (rsp.hasTotalRecordCnt() && rsp.getTotalRecordCnt() > 0) {
                    totalCount = rsp.getTotalRecordCnt();
                }
                // stays true if the highlighted reply is not among the visible ones
                needSkipHighlight =type == 3 && !TextUtils.isEmpty(highlightReplyId);
                List<ReplyInfo> list = new ArrayList<>();
                if (rsp.getReplysList() != null) {
                    for (int i = 0; i < rsp.getReplysList().size(); i++) {
                        ReplyInfoProto.ReplyInfo proto = rsp.getReplysList().get(i);
                        ReplyInfo info = ReplyInfo.fromProto(proto);
                        // highlightPosition is the index within the returned list, blocked replies
                        // excluded.
                        if (needSkipHighlight && highlightReplyId.equals(info.getReplyId()) && info.getStatus() == 1) {
                            needSkipHighlight = false;
                            highlightPosition = list.size();
                        }
                        if (info.getStatus() == 1) {
                            list.add(info);
                        } else {
                            LogSettings.logObjectTagged("ReplyPresenter", info.getReplyId() + " is blocked");
                        }
                        // Set from every entry, blocked ones included, so after the loop it holds
                        // the seq of the page's last entry; seqs 11 to 20 leave 20.
                        startReplyId = info.getSeq();
                        if (minReplyId == 0) {
                            minReplyId = info.getSeq();
                        } else {
                            minReplyId = Math.min(minReplyId, info.getSeq());
                        }
                    }
                }
                // Replaces the previous value; false stops both loadMoreReplies and
                // loadFromHighlight.
                hasMoreReplies = rsp.getHasMore();
                return list;
            } else {
                retCode = rsp.getRetCode();
                LogSettings.infoTagged("ReplyPresenter", "MoreReplyListAsyncTask:" + rsp.getRetCode());
                return null;
            }
        }


        @Override
        protected List<ReplyInfo> doInBackground(Void... params) {
            return fetchMoreReplies(params);
        }

        protected void deliverMoreReplies(List<ReplyInfo> replies) {
            super.onPostExecute(replies);
            ReplyListener callback = viewRef.get();
            // Cleared before the listener check, so paging can go on even if no listener received
            // this page.
            loadingMoreReplies = false;
            if (callback != null) {
                callback.onReplyListPaged(replies, hasMoreReplies, highlightPosition, retCode);
                // The toast appears only after a successful type 3 page in which the highlighted
                // reply was not found among the visible ones; a failed request leaves the flag
                // false.
                if (needSkipHighlight) {
                    Toast.makeText(KnightsApp.getAppContext(), R.string.reply_blocked, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPostExecute(List<ReplyInfo> replies) {
            deliverMoreReplies(replies);
        }
    }

}
