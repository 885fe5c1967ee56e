/*
 * Reports how long one package spent in the foreground, read from the system's usage stats,
 * through UsageReporter. upload starts one UploadTask at a time. The uploading flag is set before
 * the task is queued and cleared in onPostExecute on the main thread, so calls made in between are
 * ignored. The task holds the activity only weakly and returns false once the activity has been
 * collected.
 */
package com.evteria.knights.ui.comment.presenter;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.useage.UsageReporter;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.UsageStatsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppDurationUploader {
    protected boolean uploading = false;

    /**
     * A call made while a task runs is dropped, not queued, and its package name is not used.
     */
    public void upload(BaseActivity activity, String packageName) {
        if (!uploading) {
            uploading = true;
            TaskExecutors.executeLevel2(new UploadTask(activity, packageName), new Void[0]);
        }
    }

    protected class UploadTask extends AsyncTask<Void, Void, Boolean> {
        protected WeakReference<BaseActivity> activityRef = null;
        protected String packageName;

        public UploadTask(BaseActivity activity, String packageName) {
            // A weak reference keeps a queued task from holding a finished activity in memory.
            activityRef = new WeakReference<>(activity);
            this.packageName = packageName;
        }

        /**
         * UsageStats exists from API 21 on, hence the target annotation.
         */
        @TargetApi(21)
        @Override
        protected Boolean doInBackground(Void... params) {
            if (TextUtils.isEmpty(this.packageName)) {
                return Boolean.valueOf(false);
            }
            List<UsageStats> list = UsageStatsHelper.queryUsageStats2();
            // Returns false for an empty package name, an empty or null stats list, or a collected
            // activity.
            if (list == null || list.size() == 0 || activityRef.get() == null) {
                return Boolean.valueOf(false);
            }
            // merge the foreground time of all entries for the package
            Map<String, UsageStatsHelper.UsageStatsInfo> map = new HashMap<>();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                UsageStats stats = (UsageStats) it.next();
                // Skips entries with no foreground time or from other packages, so the map holds
                // at most the one requested package.
                if (stats.getTotalTimeInForeground() > 0L && stats.getPackageName().equals(this.packageName)) {
                    UsageStatsHelper.UsageStatsInfo info = UsageStatsHelper.UsageStatsInfo.fromUsageStats(stats);
                    String name = info.packageName;
                    if (map.containsKey(name)) {
                        UsageStatsHelper.UsageStatsInfo merged = map.get(name);
                        // Example: entries with 60000 and 30000 ms in the foreground, last used at
                        // 100 and 250, merge into 90000 ms last used at 250.
                        merged.totalTimeInForeground += info.totalTimeInForeground;
                        merged.lastTimeUsed = Math.max(merged.lastTimeUsed, info.lastTimeUsed);
                    } else {
                        map.put(name, info);
                    }
                }
            }
            LogSettings.logObjectTagged("UploadAppDurationWorker", "list:" + list.size());
            LogSettings.logObjectTagged("UploadAppDurationWorker", "map:" + map.size());
            // Checked again because the activity may have gone while the stats were read.
            if (activityRef.get() == null) {
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(UsageReporter.getInstance().reportDurations(map));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared for every result so the next upload call can start a task.
            uploading = false;
            LogSettings.logObject("UploadAppDurationWorker" + " " + result);
        }
    }


}
