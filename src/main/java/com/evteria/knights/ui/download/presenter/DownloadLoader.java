/*
 * Loads installed-app records from InstalledAppDaoHelper on a background executor and hands them
 * as DownloadItem rows to a ListCallback on the main thread. With updatable set, only records
 * whose version code exceeds the installed app's are kept. Every record, kept or not, is also
 * stored in cache by app name. The loading flag makes load a no-op until the running task delivers
 * its result and clears the flag.
 */
package com.evteria.knights.ui.download.presenter;

import android.os.AsyncTask;

import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.installed.AppUpdateInfo;
import com.evteria.knights.download.installed.InstalledAppDaoHelper;
import com.evteria.knights.ui.download.callback.ListCallback;
import com.evteria.knights.ui.download.model.DownloadItem;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadLoader {

    private Map<String, AppUpdateInfo> cache = new HashMap<>();

    protected boolean loading = false;
    protected ListCallback callback;

    public DownloadLoader(ListCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls made while a load is running are dropped, not queued, so a dropped call's updatable
     * value is lost.
     */
    public void load(boolean updatable) {
        if (loading) {
            return;
        }

        loading = true;

        LoadTask task = new LoadTask(callback, updatable);
        TaskExecutors.executeLevel2(task, new Void[0]);
    }

    public Map<String, AppUpdateInfo> getCache() {
        return cache;
    }

    protected class LoadTask extends AsyncTask<Void, Void, List<DownloadItem>> {
        protected WeakReference<ListCallback> callbackRef = null;
        private boolean updatable;

        LoadTask(ListCallback callback, boolean updatable) {
            super();
            // deliverResult skips the callback when this reference has been cleared, but it still
            // resets loading.
            callbackRef = new WeakReference<>(callback);
            this.updatable = updatable;
        }

        protected List<DownloadItem> loadItems(Void... voids) {

            List<AppUpdateInfo> list = InstalledAppDaoHelper.listInstalledApps();

            List<DownloadItem> result = new ArrayList<>();
            for (AppUpdateInfo item : list) {
                if (updatable) {
                    // only keep entries newer than the installed version
                    int code = DownloadHelper.getInstalledVersionCode(item.getAppName());
                    // For example, a stored code of 12 against an installed 10 is kept and takes
                    // the installed version name as referer; an installed code of 0 or less skips
                    // the record.
                    if (code > 0 && item.getVersionCode() > code) {
                        item.setReferer(DownloadHelper.getInstalledVersionName(item.getAppName()));
                        result.add(item);
                    }
                } else {
                    result.add(item);
                }

                // Written from the background thread into the same map that getCache returns.
                cache.put(item.getAppName(), item);
            }

            return result;
        }

        @Override
        protected List<DownloadItem> doInBackground(Void... voids) {
            return loadItems(voids);
        }

        @Override
        protected void onPostExecute(List<DownloadItem> appMetaList) {
            deliverResult(appMetaList);
        }

        protected void deliverResult(List<DownloadItem> appMetaList) {
            super.onPostExecute(appMetaList);

            ListCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onDataLoaded(appMetaList);
            }
            loading = false;
        }

    }
}
