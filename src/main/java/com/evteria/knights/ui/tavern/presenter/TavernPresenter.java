/*
 * Drives an activity screen through a TavernVideoListener: the activity itself, a preview of
 * joined users, a paged list of works, and sign-up. Each public method checks its own busy flag
 * and starts one AsyncTask. The task's main-thread delivery clears that flag and then calls the
 * view through a weak reference. loadActivity shows the database copy first and then chains into
 * fetchActivity, which fetches from the server and writes the result back to the database. Works
 * paging is shared between loadWorks and WorksListTask through worksPage, worksHasMore and
 * refreshWorksPending, so a refresh asked for mid-load is replayed after the running load rather
 * than run beside it.
 */
package com.evteria.knights.ui.tavern.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.tavern.callback.TavernVideoListener;
import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.ui.tavern.db.TavernDaoHelper;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.ui.tavern.info.WorksDetail;
import com.evteria.knights.ui.tavern.network.GetActivityInfoRequest;
import com.evteria.knights.ui.tavern.network.GetJoinUserListRequest;
import com.evteria.knights.ui.tavern.network.GetWorksListRequest;
import com.evteria.knights.ui.tavern.network.JoinActivityRequest;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TavernPresenter {
    private static final String TAG = "TavernPresenter";
    /**
     * Shared by loadActivity and fetchActivity, so a cache read and a server fetch never run at
     * the same time.
     */
    private boolean loadingActivity = false;
    private boolean loadingPreview = false;
    private boolean loadingWorks = false;
    /**
     * Set when a refresh arrives while a works load is running, and consumed by deliverWorks of
     * that load.
     */
    private boolean refreshWorksPending = false;
    private boolean signingUp = false;
    private TavernVideoListener view;
    /**
     * Next works page to request: reset to 1 by a refresh and advanced by each successful fetch.
     */
    private int worksPage = 1;
    private boolean worksHasMore = true;

    public TavernPresenter(Context context, TavernVideoListener view) {
        this.view = view;
    }

    public void loadActivity(long actId) {
        if (!loadingActivity) {
            loadingActivity = true;
            CachedActivityTask task = new CachedActivityTask(view, actId);
            // The database read goes through executeLevel1, while every network task in this class
            // uses executeLevel2.
            TaskExecutors.executeLevel1(task, new Void[0]);
        }
    }

    public void fetchActivity(long actId) {
        if (!loadingActivity) {
            loadingActivity = true;
            FetchActivityTask task = new FetchActivityTask(view, actId);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    public void loadJoinUserPreview(long actId) {
        if (!loadingPreview && actId > 0) {
            loadingPreview = true;
            JoinUserPreviewTask task = new JoinUserPreviewTask(view, actId);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    public void loadWorks(long actId, boolean refresh) {
        // A refresh always passes this check even when worksHasMore is false, but a plain load
        // past the last page is ignored.
        if (actId > 0 && (refresh || worksHasMore)) {
            if (loadingWorks) {
                // A refresh requested during a load is replayed when that load finishes
                if (refresh) {
                    refreshWorksPending = true;
                }
            } else {
                loadingWorks = true;
                if (refresh) {
                    // Reset before the task is built, so WorksListTask sees page 1 and marks
                    // itself as the first page.
                    worksPage = 1;
                    worksHasMore = true;
                }
                WorksListTask task = new WorksListTask(view, actId);
                TaskExecutors.executeLevel2(task, new Void[0]);
            }
        }
    }

    public void signUp(long actId) {
        if (!signingUp && actId > 0) {
            signingUp = true;
            long userId = AccountManager2.getInstance().getUuid();
            // Without a positive user id the flag is reset and no request is sent, so the view
            // gets no onSignUpResult call.
            if (userId > 0) {
                SignUpTask task = new SignUpTask(view, actId, userId);
                TaskExecutors.executeLevel2(task, new Void[0]);
            } else {
                signingUp = false;
            }
        }
    }

    private class CachedActivityTask extends AsyncTask<Void, Void, TavernActivity> {
        private long activityId;
        private WeakReference<TavernVideoListener> viewRef = null;

        CachedActivityTask(TavernVideoListener view, long activityId) {
            this.activityId = activityId;
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected TavernActivity doInBackground(Void... voids) {
            return fetchCached(voids);
        }

        @Override
        protected void onPostExecute(TavernActivity tavernActivity) {
            deliverCached(tavernActivity);
        }

        protected TavernActivity fetchCached(Void... voids) {
            return TavernDaoHelper.loadById(activityId);
        }

        protected void deliverCached(TavernActivity act) {
            super.onPostExecute(act);
            // Cleared before the fetchActivity call below; otherwise the busy check there would
            // reject the follow-up server fetch.
            loadingActivity = false;
            TavernVideoListener view = viewRef.get();
            if (view != null) {
                // Show the cached data first, then load it from the server
                view.showVideo(act);
                // The server fetch is chained only while the view is still alive.
                fetchActivity(activityId);
            }
        }
    }

    private class FetchActivityTask extends AsyncTask<Void, Void, TavernActivity> {
        private long activityId;
        private WeakReference<TavernVideoListener> viewRef = null;

        FetchActivityTask(TavernVideoListener view, long activityId) {
            this.activityId = activityId;
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected TavernActivity doInBackground(Void... voids) {
            return fetchActivity(voids);
        }

        @Override
        protected void onPostExecute(TavernActivity tavernActivity) {
            deliverActivity(tavernActivity);
        }

        protected TavernActivity fetchActivity(Void... voids) {
            TavernActivity activity = null;
            GetActivityInfoRequest req = new GetActivityInfoRequest(activityId);
            WineHouseProto.GetActivityInfoRsp rsp = (WineHouseProto.GetActivityInfoRsp) req.getResult();
            if (rsp != null) {
                if (activityId == 29) {
                    LogSettings.logObject(TAG);
                }
                LogSettings.logObjectTagged(TAG, "GetActInfoAsyncTask rsp == " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    activity = TavernActivity.fromProto(rsp);
                    // Only a successful response is written to the database, so the next cache
                    // load shows it. A failure keeps the old row and delivers null to
                    // showVideoDetail.
                    TavernDaoHelper.updateData(activity);
                }
            } else {
                LogSettings.infoTagged(TAG, "GetHistoryActListAsyncTask rsp == null");
            }
            return activity;
        }

        protected void deliverActivity(TavernActivity activity) {
            super.onPostExecute(activity);
            loadingActivity = false;
            TavernVideoListener view = viewRef.get();
            if (view != null) {
                view.showVideoDetail(activity);
            }
        }
    }

    private class JoinUserPreviewTask extends AsyncTask<Void, Void, List<RankInfo>> {
        private long actId;
        private WeakReference<TavernVideoListener> viewRef = null;
        private int joinCount = 0;

        JoinUserPreviewTask(TavernVideoListener view, long actId) {
            this.actId = actId;
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected List<RankInfo> doInBackground(Void... voids) {
            return fetchPreview(voids);
        }

        @Override
        protected void onPostExecute(List<RankInfo> players) {
            deliverPreview(players);
        }

        protected List<RankInfo> fetchPreview(Void... voids) {
            List<RankInfo> ranks = null;
            // Always asks for the first page of 8 users, independent of the paging in
            // JoinUserListPresenter.
            GetJoinUserListRequest req = new GetJoinUserListRequest(actId, 1, 8);
            WineHouseProto.GetJoinUserListRsp rsp = (WineHouseProto.GetJoinUserListRsp) req.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged(TAG, "GetPlayerListAsyncTask rsp == " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    ranks = new ArrayList<>();
                    if (rsp.getJoinUserInfoList() != null) {
                        int length = rsp.getJoinUserInfoList().size();
                        // Users are paired two per row
                        for (int i = 0; i < length; i += 2) {
                            RankInfo rank;
                            // Example: 5 users give rows (0,1), (2,3) and (4, null). In this
                            // branch i + 2 > length is false, because i + 1 < length. Only the odd
                            // trailing user passes true as the third argument, and every row
                            // carries the response's hasMore.
                            if (i + 1 < length) {
                                rank = RankInfo.fromProtos(rsp.getJoinUserInfoList().get(i),
                                        rsp.getJoinUserInfoList().get(i + 1), i + 2 > length, rsp.getHasMore());
                            } else {
                                rank = RankInfo.fromProtos(rsp.getJoinUserInfoList().get(i), null, true, rsp.getHasMore());
                            }
                            if (rank != null) {
                                ranks.add(rank);
                            }
                        }
                    }
                    // The server's join count rather than the preview size; it stays 0 when the
                    // request fails.
                    joinCount = rsp.getJoinUserCount();
                }
            } else {
                LogSettings.infoTagged(TAG, "GetPlayerListAsyncTask rsp == null");
            }
            return ranks;
        }

        protected void deliverPreview(List<RankInfo> ranks) {
            super.onPostExecute(ranks);
            loadingPreview = false;
            TavernVideoListener view = viewRef.get();
            if (view != null) {
                view.showVideoPage(ranks, joinCount);
            }
        }
    }

    private class WorksListTask extends AsyncTask<Void, Void, List<WorksDetail>> {
        private long actId;
        private WeakReference<TavernVideoListener> viewRef = null;
        private boolean firstPage;

        WorksListTask(TavernVideoListener view, long actId) {
            this.actId = actId;
            viewRef = new WeakReference<>(view);
            // Captured at construction because fetchWorks increments worksPage before delivery, so
            // reading worksPage at delivery time could never show page 1.
            this.firstPage = worksPage == 1;
        }

        @Override
        protected List<WorksDetail> doInBackground(Void... voids) {
            return fetchWorks(voids);
        }

        @Override
        protected void onPostExecute(List<WorksDetail> worksDetailList) {
            deliverWorks(worksDetailList);
        }

        protected List<WorksDetail> fetchWorks(Void... voids) {
            List<WorksDetail> works = null;
            GetWorksListRequest req = new GetWorksListRequest(actId, worksPage, 20);
            WineHouseProto.GetWorksListRsp rsp = (WineHouseProto.GetWorksListRsp) req.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged(TAG, "GetWorkListAsyncTask rsp == " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    // Paging state moves only on a successful response, so after a failure the
                    // next load retries the same page.
                    worksHasMore = rsp.getHasMore();
                    worksPage++;
                    works = new ArrayList<>();
                    if (rsp.getWorksInfoList() != null) {
                        int length = rsp.getWorksInfoList().size();
                        // Works are paired two per row
                        for (int i = 0; i < length; i += 2) {
                            WorksDetail detail;
                            if (i + 1 < length) {
                                // Example: 7 works give rows (0,1), (2,3), (4,5) and (6, null); 20
                                // works give 10 full rows.
                                detail = WorksDetail.fromProtos(rsp.getWorksInfoList().get(i),
                                        rsp.getWorksInfoList().get(i + 1));
                            } else {
                                detail = WorksDetail.fromProtos(rsp.getWorksInfoList().get(i), null);
                            }
                            if (detail != null) {
                                works.add(detail);
                            }
                        }
                    }
                }
            } else {
                LogSettings.infoTagged(TAG, "GetWorkListAsyncTask rsp == null");
            }
            return works;
        }

        protected void deliverWorks(List<WorksDetail> works) {
            super.onPostExecute(works);
            loadingWorks = false;
            TavernVideoListener view = viewRef.get();
            if (view != null) {
                // On a pending refresh the works just fetched are dropped, and loadWorks(actId,
                // true) restarts from page 1, which loadingWorks being cleared above allows. The
                // view never receives a page that belongs to the old list.
                if (refreshWorksPending) {
                    refreshWorksPending = false;
                    loadWorks(actId, true);
                } else if (firstPage) {
                    // A first page goes to showVideoList and every later page to
                    // showMoreVideoList, both possibly null after a failure.
                    view.showVideoList(works);
                } else {
                    view.showMoreVideoList(works);
                }
            }
        }
    }

    private class SignUpTask extends AsyncTask<Void, Void, Boolean> {
        private long actId;
        private long userId;
        private WeakReference<TavernVideoListener> viewRef = null;

        SignUpTask(TavernVideoListener view, long actId, long userId) {
            this.actId = actId;
            this.userId = userId;
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return doSignUp(voids);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            deliverSignUp(success);
        }

        protected Boolean doSignUp(Void... voids) {
            boolean success = false;
            JoinActivityRequest req = new JoinActivityRequest(actId, userId);
            WineHouseProto.JoinActivityRsp rsp = (WineHouseProto.JoinActivityRsp) req.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged(TAG, "SignUpAsyncTask rsp == " + rsp.getRetCode());
                // A nonzero code and a null response both report false.
                success = rsp.getRetCode() == 0;
            } else {
                LogSettings.infoTagged(TAG, "SignUpAsyncTask rsp == null");
            }
            return success;
        }

        protected void deliverSignUp(Boolean success) {
            super.onPostExecute(success);
            // Cleared whether or not the view still exists, so a later signUp can run.
            signingUp = false;
            TavernVideoListener view = viewRef.get();
            if (view != null) {
                view.onSignUpResult(success);
            }
        }
    }
}
