/*
 * Loads either a single viewpoint or one page of viewpoints in background AsyncTasks and hands the
 * result to a weakly held view. loadViewpoint and loadViewpointList share the one loading flag, so
 * while either task runs, calls to both are ignored. The flag is cleared in handleInfo or
 * handleList on the main thread. A single viewpoint goes to views that implement
 * ViewpointListener. A page is turned into holder data chosen by queryType and sent to a
 * TagCommentView together with totalCount, a hasMore flag and the next page index. totalCount is
 * presenter state and carries over from page to page.
 */
package com.evteria.knights.ui.comment.presenter;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.request.GetViewpointInfoRequest;
import com.evteria.knights.ui.comment.request.GetViewpointListRequest;
import com.evteria.knights.ui.comment.view.BaseViewCallback;
import com.evteria.knights.ui.comment.view.ViewpointListener;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag.TagCommentView;
import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.DiscussionDetailData;
import com.evteria.knights.ui.gameinfo.holderdata.DiscussionInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.ViewpointItemData;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 观点列表的presenter
 */
public class ViewpointPresenter {
    /**
     * Weak so that a pending task does not keep the view alive; if it has been collected, the
     * result is dropped after loading is reset.
     */
    protected WeakReference<BaseViewCallback> viewRef = null;
    protected boolean loading = false;
    /**
     * Starts at 0 and is overwritten only by a positive server total, so a page whose total is
     * missing or 0 reports the last known count.
     */
    protected int totalCount = 0;

    public ViewpointPresenter(BaseViewCallback view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Ignored while any load runs, including a list load, because both share the loading flag.
     */
    public void loadViewpoint(String viewpointId, boolean requireReply) {
        if (!loading) {
            loading = true;
            TaskExecutors.executeLevel2(new ViewpointInfoTask(viewpointId, requireReply), new Void[0]);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * pageIndex is the page requested now, and the view is later told pageIndex + 1 as the next
     * page. Note that GetViewpointListRequest takes queryType before ownerOnly, the reverse of
     * this signature.
     */
    public void loadViewpointList(long targetId, int targetType, int filter, int pageIndex, int pageSize, int ownerOnly, int queryType, boolean reset) {
        if (!loading) {
            loading = true;
            TaskExecutors.executeLevel2(new ViewpointListTask(targetId, targetType, filter, pageIndex, pageSize, ownerOnly, queryType, reset), new Void[0]);
        }
    }

    protected class ViewpointInfoTask extends AsyncTask<Void, Void, ViewpointInfo> {
        private String viewpointId;
        private boolean requireReply;

        public ViewpointInfoTask(String viewpointId, boolean requireReply) {
            this.viewpointId = viewpointId;
            this.requireReply = requireReply;
        }

        @Override
        protected ViewpointInfo doInBackground(Void... voids) {
            return fetchInfo();
        }

        /**
         * Returns null for a null response, a non-zero code, or a response without a viewpoint;
         * otherwise it returns whatever fromViewpointProto builds.
         */
        protected ViewpointInfo fetchInfo() {
            ViewpointInfo info = null;
            // The uuid is read here on the background thread when the task runs, not when
            // loadViewpoint was called.
            ViewpointProto.GetViewpointInfoRsp rsp = new GetViewpointInfoRequest(AccountManager2.getInstance().getUuid(), viewpointId, requireReply).getResult();
            if (rsp == null) {
                LogSettings.infoTagged("ViewpointPresenter", "GetViewpointInfoAsyncTask rsp == null");
            } else if (rsp.getRetCode() != 0) {
                LogSettings.infoTagged("ViewpointPresenter", "GetViewpointInfoAsyncTask:" + rsp.getRetCode() + " " + rsp.getErrMsg());
            } else {
                if (rsp.hasViewpoint()) {
                    ViewpointInfoProto.ViewpointInfo viewpoint = rsp.getViewpoint();
                    info = ViewpointInfo.fromViewpointProto(viewpoint);
                }
            }
            return info;
        }

        @Override
        protected void onPostExecute(ViewpointInfo info) {
            handleInfo(info);
        }

        protected void handleInfo(ViewpointInfo info) {
            super.onPostExecute(info);
            BaseViewCallback view = viewRef.get();
            // Cleared even when the view is gone, so the presenter can load again.
            loading = false;
            // A null result is delivered as well, so onViewpoint must treat null as failure; views
            // that are not ViewpointListener get no callback.
            if (view != null && view instanceof ViewpointListener) {
                ((ViewpointListener) view).onViewpoint(info);
            }
        }
    }

    protected class ViewpointListTask extends AsyncTask<Void, Void, List<ViewpointInfo>> {
        private long targetId;
        private int targetType;
        private int pageSize;
        private int pageIndex;
        private int filter;
        private int ownerOnly;
        private int queryType;

        private boolean reset;
        /**
         * Set only on a successful response and otherwise left at its default false, so a failed
         * page stops paging.
         */
        private boolean hasMore;

        ViewpointListTask(long targetId, int targetType, int filter, int pageIndex, int pageSize, int ownerOnly, int queryType, boolean reset) {
            this.targetId = targetId;
            this.targetType = targetType;
            this.pageSize = pageSize;
            this.pageIndex = pageIndex;
            this.reset = reset;
            this.filter = filter;
            this.ownerOnly = ownerOnly;
            this.queryType = queryType;
        }

        @Override
        protected List<ViewpointInfo> doInBackground(Void... p) {
            return fetchList();
        }

        /**
         * Returns null on failure, and a non-null list (possibly empty) on success, which lets
         * handleList tell "failed" apart from "no results".
         */
        protected List<ViewpointInfo> fetchList() {
            List<ViewpointInfo> list = null;
            ViewpointProto.GetViewpointListRsp rsp = new GetViewpointListRequest(AccountManager2.getInstance().getUuid(), targetId, targetType, filter, pageIndex, pageSize, queryType, ownerOnly, reset).getResult();
            if (rsp == null) {
                LogSettings.infoTagged("ViewpointPresenter", "GetViewpointListAsyncTask rsp == null");
            } else if (rsp.getRetCode() != 0) {
                LogSettings.infoTagged("ViewpointPresenter", "GetViewpointListAsyncTask:" + rsp.getRetCode() + " " + rsp.getErrMsg());
            } else {
                // For example, with totalCount at 57, a page reporting 0 or no total leaves 57 in
                // place.
                if (rsp.hasTotalRecordCnt() && rsp.getTotalRecordCnt() > 0) {
                    totalCount = rsp.getTotalRecordCnt();
                }
                list = new ArrayList<>();
                if (rsp.getViewpointsList() != null) {
                    for (ViewpointInfoProto.ViewpointInfo viewpoint : rsp.getViewpointsList()) {
                        ViewpointInfo info = ViewpointInfo.fromViewpointProto(viewpoint);
                        // Entries that fail conversion are dropped and logged, but hasMore
                        // compares the raw response count. With pageSize 20 and 20 returned, of
                        // which one fails, the list holds 19 and hasMore is still true.
                        if (info != null) {
                            list.add(info);
                        } else {
                            LogSettings.infoTagged("ViewpointPresenter", "GetViewpointListAsyncTask info == null");
                        }
                    }
                    // a full page means more entries may follow
                    hasMore = rsp.getViewpointsCount() == pageSize;
                } else {
                    // Without a list in the response there is nothing more to page, even though
                    // the empty list still counts as success.
                    hasMore = false;
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ViewpointInfo> list) {
            handleList(list);
        }

        /**
         * Runs on the main thread. Only a TagCommentView receives the result. queryType 1 makes
         * AllCommentsHintData, 9 DiscussionInfoData, 12 ViewpointItemData and 13
         * DiscussionDetailData; items whose factory returns null are skipped.
         */
        protected void handleList(List<ViewpointInfo> list) {
            super.onPostExecute(list);
            BaseViewCallback view = viewRef.get();
            loading = false;
            List<BaseHolderData> holders = null;
            if (view != null && view instanceof TagCommentView) {
                switch (queryType) {
                    case 1:
                        holders = null;
                        // One Counter built from totalCount is shared by every hint item on this
                        // page.
                        AllCommentsHintData.Counter counter = new AllCommentsHintData.Counter(totalCount);
                        // A failed load leaves holders null, and showComments still gets the
                        // current totalCount, hasMore false and pageIndex + 1.
                        if (list != null) {
                            holders = new ArrayList<>();
                            for (ViewpointInfo info : list) {
                                AllCommentsHintData holderData = AllCommentsHintData.create(info, counter);
                                if (holderData != null) {
                                    // Each hint item on a fresh page starts collapsed and not
                                    // highlighted.
                                    holderData.setExpanded(false);
                                    holderData.setHighlighted(false);
                                    holders.add(holderData);
                                }
                            }
                        }
                        ((TagCommentView) view).showComments(holders, totalCount, hasMore, pageIndex + 1);
                        break;
                    case 9:
                        holders = null;
                        if (list != null) {
                            holders = new ArrayList<>();
                            for (ViewpointInfo info : list) {
                                DiscussionInfoData holderData = DiscussionInfoData.fromViewpoint(info);
                                if (holderData != null) {
                                    holders.add(holderData);
                                }
                            }
                        }
                        ((TagCommentView) view).showComments(holders, totalCount, hasMore, pageIndex + 1);
                        break;
                    case 12:
                        holders = null;
                        if (list != null) {
                            holders = new ArrayList<>();
                            for (ViewpointInfo info : list) {
                                ViewpointItemData holderData = ViewpointItemData.fromViewpoint(info);
                                if (holderData != null) {
                                    holders.add(holderData);
                                }
                            }
                        }
                        ((TagCommentView) view).showComments(holders, totalCount, hasMore, pageIndex + 1);
                        break;
                    case 13:
                        holders = null;
                        if (list != null) {
                            holders = new ArrayList<>();
                            for (ViewpointInfo info : list) {
                                DiscussionDetailData holderData = DiscussionDetailData.fromViewpoint(info);
                                if (holderData != null) {
                                    holders.add(holderData);
                                }
                            }
                        }
                        ((TagCommentView) view).showComments(holders, totalCount, hasMore, pageIndex + 1);
                        break;
                    // Any other queryType clears loading but calls no view method, so the view
                    // gets no callback at all.
                    default:
                        break;
                }
            }
        }
    }
}
