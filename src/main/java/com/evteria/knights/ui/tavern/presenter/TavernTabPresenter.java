/*
 * Keeps the list of tavern activity tabs for a TavernGameListener. It shows the database copy
 * first and then refreshes from the server at most once per five-minute window. loadCachedTabs
 * reads the stored list and, on delivery, calls refreshTabs. refreshTabs compares the last sync
 * time saved in preferences with the clock, and either stops or starts HistoryListNetTask. That
 * task records the sync time and saves a non-empty list to the database before the view receives
 * the list along with whether saveList reported a change.
 */
package com.evteria.knights.ui.tavern.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.proto.WineHouseSimpleInfoProto;
import com.evteria.knights.ui.tavern.callback.TavernGameListener;
import com.evteria.knights.ui.tavern.data.ActivityBrief;
import com.evteria.knights.ui.tavern.db.TavernDaoHelper;
import com.evteria.knights.ui.tavern.network.GetHistoryActivityListRequest;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TavernTabPresenter {
    private static final String TAG = "TavernTabPresenter";
    private TavernGameListener view;
    /**
     * One flag covers both the cache read and the network load, so neither starts while the other
     * runs.
     */
    private boolean loading = false;

    public TavernTabPresenter(Context context, TavernGameListener view) {
        this.view = view;
    }

    public void loadCachedTabs() {
        if (!loading) {
            loading = true;
            CachedHistoryTask task = new CachedHistoryTask(view);
            TaskExecutors.executeLevel1(task, new Void[0]);
        }
    }

    public void refreshTabs() {
        if (!loading) {
            loading = true;
            // Reads 0 when no sync was ever stored, which makes the difference far larger than the
            // window, so the first refresh goes to the network.
            long lastSyncTs = PreferenceUtil.getLong("sp_key_tavern_tab_sync_ts", 0L);
            // The absolute value is taken below, so a stored time ahead of the clock counts as
            // well. Example: a sync 120000 ms ago gives diff -120000, and 120000 < 300000 skips
            // the request; 400000 ms ago sends it.
            long diff = lastSyncTs - System.currentTimeMillis();
            // Skip the network request if the last sync was less than five minutes away
            if (Math.abs(diff) < 300000L) {
                // Cleared here because no task will run to clear it.
                loading = false;
                LogSettings.logObjectTagged(TAG, "getTavernTabListNet in interval " + Math.abs(diff));
            } else {
                HistoryListNetTask task = new HistoryListNetTask(view);
                TaskExecutors.executeLevel2(task, new Void[0]);
            }
        }
    }

    private class CachedHistoryTask extends AsyncTask<Void, Void, List<ActivityBrief>> {
        private WeakReference<TavernGameListener> viewRef = null;

        CachedHistoryTask(TavernGameListener view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected List<ActivityBrief> doInBackground(Void... voids) {
            return fetchCachedHistory(voids);
        }

        @Override
        protected void onPostExecute(List<ActivityBrief> activityBriefs) {
            deliverCachedHistory(activityBriefs);
        }

        protected List<ActivityBrief> fetchCachedHistory(Void... voids) {
            return TavernDaoHelper.loadList();
        }

        protected void deliverCachedHistory(List<ActivityBrief> tabs) {
            super.onPostExecute(tabs);
            // Cleared before refreshTabs below, whose busy check would otherwise reject it.
            loading = false;
            TavernGameListener view = viewRef.get();
            if (view != null) {
                view.showGames(tabs);
                // The network refresh is chained only while the view is still alive.
                refreshTabs();
            }
        }
    }

    private class HistoryListNetTask extends AsyncTask<Void, Void, List<ActivityBrief>> {
        private WeakReference<TavernGameListener> viewRef = null;
        private boolean changed = false;

        HistoryListNetTask(TavernGameListener view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected List<ActivityBrief> doInBackground(Void... voids) {
            return fetchHistoryList(voids);
        }

        @Override
        protected void onPostExecute(List<ActivityBrief> activityBriefs) {
            deliverHistoryList(activityBriefs);
        }

        protected List<ActivityBrief> fetchHistoryList(Void... voids) {
            List<ActivityBrief> tabs = null;
            GetHistoryActivityListRequest req = new GetHistoryActivityListRequest();
            WineHouseProto.GetHistoryActivityListRsp rsp = (WineHouseProto.GetHistoryActivityListRsp) req.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged(TAG, "GetHistoryActListNetAsyncTask rsp == " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    // Stored only for a successful code and before any parsing, so even an empty
                    // result starts a new five-minute window. Null or failed responses leave the
                    // next refresh free to retry at once.
                    PreferenceUtil.putLong("sp_key_tavern_tab_sync_ts", System.currentTimeMillis());
                    tabs = new ArrayList<>();
                    if (rsp.getSimpleInfoList() != null) {
                        for (WineHouseSimpleInfoProto.WineHouseSimpleInfo proto : rsp.getSimpleInfoList()) {
                            ActivityBrief tabInfo = ActivityBrief.fromSimpleInfo(proto);
                            if (tabInfo != null) {
                                tabs.add(tabInfo);
                            }
                        }
                    }
                    // An empty list is never saved. changed then stays false and the database keeps
                    // its previous rows.
                    if (!tabs.isEmpty()) {
                        changed = TavernDaoHelper.saveList(tabs);
                    }
                }
            } else {
                LogSettings.infoTagged(TAG, "GetHistoryActListAsyncTask rsp == null");
            }
            return tabs;
        }

        protected void deliverHistoryList(List<ActivityBrief> tabs) {
            super.onPostExecute(tabs);
            loading = false;
            TavernGameListener view = viewRef.get();
            if (view != null) {
                // tabs is null on a null or failed response. changed is true only when saveList
                // reported a change.
                view.showGamesPage(tabs, changed);
            }
        }
    }
}
