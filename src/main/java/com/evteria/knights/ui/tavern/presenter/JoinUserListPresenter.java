/*
 * Loads the users who joined an activity, one page of 20 at a time, and hands each page to a
 * TavernBannerListener. loadJoinUsers starts a background JoinUserListTask only when no load is
 * running, the id is positive and more pages remain. The task fetches the page and converts each
 * proto into a JoinedUser. Back on the main thread it clears the loading flag and delivers the
 * list. The page counter and hasMore are presenter state that only a successful response moves
 * forward.
 */
package com.evteria.knights.ui.tavern.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.tavern.callback.TavernBannerListener;
import com.evteria.knights.ui.tavern.info.BaseInfo;
import com.evteria.knights.ui.tavern.info.JoinedUser;
import com.evteria.knights.ui.tavern.network.GetJoinUserListRequest;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JoinUserListPresenter {
    private TavernBannerListener view;
    /**
     * Set before a task starts and cleared on delivery, so at most one page request runs at a
     * time.
     */
    private boolean loading = false;
    private int page = 1;
    private boolean hasMore = true;

    public JoinUserListPresenter(Context context, TavernBannerListener view) {
        this.view = view;
    }

    public void loadJoinUsers(long actId) {
        // Once a response reports no more pages, hasMore stays false and later calls return
        // without sending a request.
        if (!loading && actId > 0 && hasMore) {
            loading = true;
            JoinUserListTask task = new JoinUserListTask(view, actId);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    private class JoinUserListTask extends AsyncTask<Void, Void, List<BaseInfo>> {
        private long activityId;
        /**
         * Held weakly so a pending request does not keep the view alive; delivery is skipped if
         * the view has been collected.
         */
        private WeakReference<TavernBannerListener> viewRef = null;

        JoinUserListTask(TavernBannerListener view, long activityId) {
            this.activityId = activityId;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected List<BaseInfo> doInBackground(Void... voids) {
            return fetchJoinUsers(voids);
        }

        @Override
        protected void onPostExecute(List<BaseInfo> baseInfos) {
            deliverJoinUsers(baseInfos);
        }

        protected List<BaseInfo> fetchJoinUsers(Void... voids) {
            // Stays null when the response is null or its code is nonzero, so the view gets null
            // for a failure but an empty list for a successful page with no users.
            List<BaseInfo> playerList = null;
            GetJoinUserListRequest req = new GetJoinUserListRequest(activityId, page, 20);
            WineHouseProto.GetJoinUserListRsp rsp = (WineHouseProto.GetJoinUserListRsp) req.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged("TavernActPresenter", "GetPlayerListAsyncTask rsp == " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    playerList = new ArrayList<>();
                    if (rsp.getJoinUserInfoList() != null) {
                        for (WineHouseProto.JoinUserInfo proto : rsp.getJoinUserInfoList()) {
                            JoinedUser player = JoinedUser.fromProto(proto);
                            if (player != null) {
                                playerList.add(player);
                            }
                        }
                    }
                    // Advanced only on success, so after a failed request the next call asks for
                    // the same page again.
                    page++;
                    hasMore = rsp.getHasMore();
                }
            } else {
                LogSettings.infoTagged("TavernActPresenter", "GetPlayerListAsyncTask rsp == null");
            }
            return playerList;
        }

        protected void deliverJoinUsers(List<BaseInfo> baseInfos) {
            super.onPostExecute(baseInfos);
            // Cleared before the view check, so a collected view does not block later loads.
            loading = false;
            TavernBannerListener view = viewRef.get();
            if (view != null) {
                view.showJoinUsers(baseInfos);
            }
        }
    }
}
