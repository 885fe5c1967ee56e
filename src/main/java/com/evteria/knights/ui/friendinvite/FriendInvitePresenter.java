/*
 * Runs the friend-invite network calls on background AsyncTasks through
 * TaskExecutors.executeLevel2 and hands their results back to a view or callback. The three
 * instance loaders share one loading flag. Each returns early while the flag is set, sets it only
 * when it starts a task, and its task clears it in onPostExecute, so at most one of them runs at a
 * time. The tasks hold the view or callback weakly, and a task whose target is gone only clears
 * the flag. The static reportDownload ignores the flag.
 */
package com.evteria.knights.ui.friendinvite;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.ui.friendinvite.callback.InviteListCallback;
import com.evteria.knights.ui.friendinvite.callback.InviteView;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;
import com.evteria.knights.ui.friendinvite.event.UserRankEvent;
import com.evteria.knights.ui.friendinvite.data.RecruitInfo;
import com.evteria.knights.ui.friendinvite.request.GetInvitedUserListRequest;
import com.evteria.knights.ui.friendinvite.request.GetRecruitInfoRequest;
import com.evteria.knights.ui.friendinvite.request.ReceiveTreasureBoxRequest;
import com.evteria.knights.ui.friendinvite.request.ReportNewUserDownGameRequest;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FriendInvitePresenter {
    /**
     * Set on the calling thread when a task starts and cleared on the main thread when that task
     * finishes; while it is set, all three loaders return without doing anything.
     */
    protected boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    public void loadRecruitInfo(InviteView view) {
        if (loading) {
            return;
        }
        long uuid = AccountManager2.getInstance().getUuid();
        // When the uuid is zero or less, or the view is null, nothing starts and the flag stays
        // clear.
        if (uuid > 0 && view != null) {
            loading = true;
            // The task constructor calls view.showLoading() right away, on the calling thread.
            RecruitInfoTask task = new RecruitInfoTask(uuid, view);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    public void receiveTreasureBox(InviteView view, int treasureId, List<Integer> goodsIds, int addressId) {
        if (loading) {
            return;
        }
        long uuid = AccountManager2.getInstance().getUuid();
        // Every condition must hold. For example, an empty goodsIds list or a treasureId of 0
        // returns silently, with no loading shown.
        if (view != null && uuid > 0 && treasureId > 0 && goodsIds != null && !goodsIds.isEmpty()) {
            loading = true;
            ReceiveTreasureBoxTask task = new ReceiveTreasureBoxTask(view, uuid, treasureId, goodsIds, addressId);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    public void loadInvitedUsers(InviteListCallback callback, int page, int pageSize) {
        if (loading) {
            return;
        }
        long uuid = AccountManager2.getInstance().getUuid();
        if (callback != null && uuid > 0) {
            loading = true;
            // Unlike the other two loaders, this task shows no loading state; the callback only
            // receives the finished list.
            InvitedUsersTask task = new InvitedUsersTask(callback, uuid, page, pageSize);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    /**
     * This is static and ignores the loading flag, so other tasks never block it. A game id of zero
     * or less is not sent.
     */
    public static void reportDownload(long gameId) {
        long uuid = AccountManager2.getInstance().getUuid();
        if (uuid > 0 && gameId > 0) {
            DownloadReportTask task = new DownloadReportTask(uuid, gameId);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    /**
     * Static and holding no view, so its result is only logged and it never touches the loading
     * flag.
     */
    protected static class DownloadReportTask extends AsyncTask<Void, Void, Boolean> {
        private long userId;
        private long gameId;

        DownloadReportTask(long userId, long gameId) {
            this.userId = userId;
            this.gameId = gameId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return reportDownload(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onReported(result);
        }

        protected Boolean reportDownload(Void... params) {
            ReportNewUserDownGameRequest request = new ReportNewUserDownGameRequest(userId, gameId);
            FriendInviteProto.ReportNewUserDownGameRsp rsp = (FriendInviteProto.ReportNewUserDownGameRsp) request.getResult();
            // Success means a non-null response with retCode 0; a missing response counts as
            // failure.
            return rsp != null ? Boolean.valueOf(rsp.getRetCode() == 0) : Boolean.valueOf(false);
        }

        protected void onReported(Boolean result) {
            super.onPostExecute(result);
            LogSettings.logObjectTagged("FriendInvitePrensenter", "ReportFriendInviteDownloadAsyncTask result" + result);
        }
    }


    /**
     * A non-static inner class, so that its post-execute step can clear the presenter's loading
     * flag.
     */
    protected class ReceiveTreasureBoxTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<InviteView> viewRef = null;
        private long userId;
        private int treasureId;
        private int addressId;
        private List<Integer> goodsIds;

        ReceiveTreasureBoxTask(InviteView view, long userId, int treasureId, List<Integer> goodsIds, int addressId) {
            this.userId = userId;
            this.treasureId = treasureId;
            this.goodsIds = goodsIds;
            this.addressId = addressId;
            viewRef = new WeakReference<>(view);
            // Paired with the onBack call in onBoxReceived once the request finishes.
            view.showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return receiveBox(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onBoxReceived(result);
        }

        protected Boolean receiveBox(Void... params) {
            ReceiveTreasureBoxRequest request = new ReceiveTreasureBoxRequest(userId, treasureId, goodsIds, addressId);
            FriendInviteProto.ReceiveTreasureBoxRsp rsp = (FriendInviteProto.ReceiveTreasureBoxRsp) request.getResult();
            Boolean result;
            if (rsp != null) {
                LogSettings.logObjectTagged("FriendInvitePrensenter", "ReceiveTreasureBoxReqAsyncTask rsp.getRetCode():" + rsp.getRetCode());
                // Any non-zero retCode is reported as false.
                result = rsp.getRetCode() == 0;
            } else {
                result = false;
            }
            return result;
        }

        protected void onBoxReceived(Boolean result) {
            super.onPostExecute(result);
            // Cleared before the view check, so the flag is reset even when the view has been
            // collected.
            loading = false;
            if (viewRef.get() != null) {
                viewRef.get().onBack();
                // The treasure id passed to receiveTreasureBox is reported back together with the
                // result.
                viewRef.get().onItemUpdated(treasureId, result);
            }
        }
    }

    /**
     * Fetches the recruit info in the background and passes it to the view's showInviteData.
     */
    protected class RecruitInfoTask extends AsyncTask<Void, Void, RecruitInfo> {
        private WeakReference<InviteView> viewRef = null;
        private long userId;

        RecruitInfoTask(long userId, InviteView view) {
            this.userId = userId;
            viewRef = new WeakReference<>(view);
            view.showLoading();
        }

        @Override
        protected RecruitInfo doInBackground(Void... params) {
            return fetchRecruitInfo(params);
        }

        @Override
        protected void onPostExecute(RecruitInfo result) {
            onRecruitInfoLoaded(result);
        }

        protected RecruitInfo fetchRecruitInfo(Void... params) {
            GetRecruitInfoRequest request = new GetRecruitInfoRequest(userId);
            FriendInviteProto.GetRecruitInfoRsp rsp = (FriendInviteProto.GetRecruitInfoRsp) request.getResult();
            if (rsp != null) {
                LogSettings.infoTagged("FriendInvitePrensenter", "GetRecruitInfoTask rsp.getRetCode():" + rsp.getRetCode());
            } else {
                LogSettings.infoTagged("FriendInvitePrensenter", "GetRecruitInfoTask rsp == null");
            }
            // Even a null response is passed to RecruitInfo.fromProto; the response is only logged
            // here, and its retCode is not checked.
            return RecruitInfo.fromProto(rsp);
        }

        protected void onRecruitInfoLoaded(RecruitInfo result) {
            super.onPostExecute(result);
            // Cleared whether or not the view still exists, which unblocks the next loader call.
            loading = false;
            if (viewRef.get() != null) {
                viewRef.get().onBack();
                viewRef.get().showInviteData(result);
            }
        }
    }

    /**
     * invitedCount and hasMore are set in the background step and read in onPostExecute, which
     * AsyncTask runs after doInBackground returns.
     */
    protected class InvitedUsersTask extends AsyncTask<Void, Void, List<FriendInviteEvent>> {
        private long userId;
        private int page;
        private int pageSize;
        private WeakReference<InviteListCallback> viewRef = null;
        private int invitedCount = 0;
        private boolean hasMore = false;

        InvitedUsersTask(InviteListCallback callback, long userId, int page, int pageSize) {
            this.userId = userId;
            this.page = page;
            this.pageSize = pageSize;
            viewRef = new WeakReference<>(callback);
        }

        @Override
        protected List<FriendInviteEvent> doInBackground(Void... params) {
            return fetchInvitedUsers(params);
        }

        @Override
        protected void onPostExecute(List<FriendInviteEvent> result) {
            onUsersLoaded(result);
        }

        protected List<FriendInviteEvent> fetchInvitedUsers(Void... params) {
            GetInvitedUserListRequest request = new GetInvitedUserListRequest(userId, page, pageSize);
            FriendInviteProto.GetInvitedUserListRsp rsp = (FriendInviteProto.GetInvitedUserListRsp) request.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged("FriendInvitePrensenter", "GetInvitedUserListAsyncTask rsp.getRetCode():" + rsp.getRetCode());
                // Only retCode 0 builds a list. For example, three user infos become three
                // UserRankEvent entries, each made with 0 as its second argument, in the server's
                // order.
                if (rsp.getRetCode() == 0) {
                    List<FriendInviteEvent> result = new ArrayList<>();
                    if (rsp.getUserInfoList() != null) {
                        for (UserInfoProto.UserInfo info : rsp.getUserInfoList()) {
                            result.add(new UserRankEvent(new User(info), 0));
                        }
                    }
                    invitedCount = rsp.getInvitedCount();
                    hasMore = rsp.getHasMore();
                    return result;
                }
            }
            LogSettings.infoTagged("FriendInvitePrensenter", "GetInvitedUserListAsyncTask rsp == null");
            // On failure the callback gets null, with invitedCount still 0 and hasMore still
            // false.
            return null;
        }

        protected void onUsersLoaded(List<FriendInviteEvent> result) {
            super.onPostExecute(result);
            // Cleared before the callback check, so a later page can still load after the callback
            // is gone.
            loading = false;
            if (viewRef.get() != null) {
                viewRef.get().onListLoaded(result, invitedCount, hasMore);
            }
        }
    }
}
