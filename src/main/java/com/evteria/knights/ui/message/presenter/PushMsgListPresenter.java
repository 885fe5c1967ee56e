/*
 * Pages the notification list of one message type from the server for a PushMessageView. loadList
 * snapshots the presenter's offset, sequence number and cached messages into a PushMsgAsyncTask.
 * The task fetches one page on a background executor, then on the main thread writes paging state
 * back into the presenter and hands the page to the view. requestSeq ties each result to the
 * latest request, and loading keeps at most one page in flight, except right after refresh. For
 * type 104, messages from the local store are merged into the server pages by timestamp.
 */
package com.evteria.knights.ui.message.presenter;

import android.os.AsyncTask;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.proto.PushProto;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.request.GetNotifyMsgListRequest;
import com.evteria.knights.push.store.PushMsgStore;
import com.evteria.knights.ui.message.callback.PushMessageView;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushMsgListPresenter {
    private static final String TAG = "PushMsgListPresenter";
    /**
     * Each accepted page advances offset by this amount, whether or not the page was full. It is
     * also the page size that fetchMsgs requests.
     */
    private static final int COUNT = 20;
    protected PushMessageView view;
    protected RecyclerView recyclerView;
    private int msgType;
    protected boolean loading = false;
    private boolean hasMore = true;
    private int offset = 0;
    private List<PushMsg> msgList = null;
    private int requestSeq = 0;
    /**
     * Read once in the constructor; every task uses this value.
     */
    private long userId;

    public PushMsgListPresenter(RecyclerView recyclerView, PushMessageView view, int msgType) {
        this.view = view;
        this.msgType = msgType;
        this.userId = AccountManager2.getInstance().getUuid();
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on each scroll event at the bottom; the guard in loadList keeps these
                // calls from stacking requests.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    loadList();
                }
            }
        });
    }

    public void refresh() {
        // Bumping requestSeq makes any running task's result get dropped, and clearing loading
        // lets the reload start at once; the null msgList lets type 104 read the store again.
        ++requestSeq;
        hasMore = true;
        offset = 0;
        msgList = null;
        loading = false;
        loadList();
    }

    public void loadList() {
        if (loading || !hasMore) {
            return;
        }

        LogSettings.logObjectTagged(TAG, "getList() type:" + msgType);
        loading = true;
        // Each request gets a new sequence number, and only the task holding the current number
        // may publish.
        ++requestSeq;
        TaskExecutors.executeLevel2(new PushMsgAsyncTask(this), new Void[0]);
    }

    private static class PushMsgAsyncTask extends AsyncTask<Void, Void, List<PushMsg>> {
        private WeakReference<PushMsgListPresenter> presenterRef;
        private long userId;
        private int msgType;
        private int offset;
        private int requestSeq;
        private boolean hasMore = true;
        private List<PushMsg> cachedMsgs = null;

        public PushMsgAsyncTask(PushMsgListPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
            userId = presenter.userId;
            msgType = presenter.msgType;
            offset = presenter.offset;
            requestSeq = presenter.requestSeq;
            // The cache is copied, so the background thread never edits presenter.msgList.
            if (null != presenter.msgList && !presenter.msgList.isEmpty()) {
                cachedMsgs = new ArrayList<>(presenter.msgList);
            }
            // onLoadStart runs on the calling thread, inside loadList.
            presenter.view.onLoadStart();
        }

        @Override
        protected List<PushMsg> doInBackground(Void... params) {
            return fetchMsgs(params);
        }

        @Override
        protected void onPostExecute(List<PushMsg> list) {
            publishResult(list);
        }

        protected List<PushMsg> fetchMsgs(Void... params) {
            // The store is read only for type 104, on the first page, when no leftover cache was
            // passed in.
            if (null == cachedMsgs && msgType == 104 && offset == 0) {
                cachedMsgs = PushMsgStore.loadByType(104);
            }
            if (userId > 0) {
                GetNotifyMsgListRequest request = new GetNotifyMsgListRequest(userId, msgType, offset, COUNT);
                PushProto.GetNotifyMsgListRsp rsp = (PushProto.GetNotifyMsgListRsp) request.getResult();
                if (null != rsp) {
                    LogSettings.logObjectTagged(TAG, "PushMsgAsyncTask retCode:" + rsp.getRetCode());
                    if (rsp.getRetCode() == 0) {
                        List<PushMsg> list = new ArrayList<>();
                        if (null != rsp.getPushMsgsList()) {
                            for (PushKnightsMsgProto.PushKnightsMsg msg : rsp.getPushMsgsList()) {
                                PushMsg pushMsg = PushMsg.fromProto(msg);
                                if (null != pushMsg) {
                                    // cached messages not older than the server message go in first
                                    if (null != cachedMsgs && !cachedMsgs.isEmpty()) {
                                        // For cached timestamps 90, 50, 10 and server messages 80,
                                        // 40, the page becomes 90, 80, 50, 40, and 10 stays cached
                                        // for a later page; the i-- keeps the index correct after
                                        // remove.
                                        for (int i = 0; i < cachedMsgs.size(); i++) {
                                            if (cachedMsgs.get(i).getMsgTimestamp() >= pushMsg.getMsgTimestamp()) {
                                                list.add(cachedMsgs.get(i));
                                                cachedMsgs.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    list.add(pushMsg);
                                }
                            }
                        }
                        LogSettings.logObjectTagged(TAG, "PushMsgAsyncTask list:" + list.size());
                        hasMore = rsp.getHasMore();
                        // On the last page, cached messages older than every server message are
                        // appended at the end.
                        if (!hasMore) {
                            if (null != cachedMsgs && !cachedMsgs.isEmpty()) {
                                list.addAll(cachedMsgs);
                                cachedMsgs.clear();
                            }
                        }
                        return list;
                    }
                } else {
                    LogSettings.logObjectTagged(TAG, "PushMsgAsyncTask rsp == null");
                }
            } else if (null != cachedMsgs) {
                hasMore = false;
                List<PushMsg> list = new ArrayList<>();
                list.addAll(cachedMsgs);
                cachedMsgs.clear();
                return list;
            }
            // A null result, from a failed request, a nonzero retCode, or no user id and no cache,
            // leaves offset and hasMore unchanged, so the next loadList retries the same page.
            return null;
        }

        protected void publishResult(List<PushMsg> list) {
            super.onPostExecute(list);
            PushMsgListPresenter presenter = presenterRef.get();
            // results of a superseded request are dropped
            if (null != presenter && presenter.requestSeq == requestSeq) {
                // Leftover cache goes back to the presenter for the next page's merge.
                if (null != cachedMsgs) {
                    presenter.msgList = cachedMsgs;
                    LogSettings.logObjectTagged(TAG, "PushMsgAsyncTask pubList:" + presenter.msgList.size());
                }
                presenter.view.onLoadFinish();
                presenter.loading = false;
                if (null != list) {
                    presenter.hasMore = hasMore;
                    // Merged cache entries can make the list longer than COUNT, but offset follows
                    // the server pages only.
                    presenter.offset += COUNT;
                    // This is the offset captured at start: the first page replaces the adapter
                    // contents, even when empty, and later pages append. An empty later page
                    // changes nothing on screen but still advances offset.
                    if (offset == 0) {
                        presenter.view.refreshList(list);
                    } else if (!list.isEmpty()) {
                        presenter.view.appendList(list);
                    }
                }
            }
        }
    }
}
