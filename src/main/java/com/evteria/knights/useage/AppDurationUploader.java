package com.evteria.knights.useage;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.util.UsageStatsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the foreground time of every used app once usage statistics are allowed and a user is
 * signed in (UsageStatsHelper returns nothing otherwise). Entries of one package are summed.
 */
public class AppDurationUploader {
    private static AppDurationUploader instance;

    public static synchronized AppDurationUploader getInstance() {
        if (instance == null) {
            instance = new AppDurationUploader();
        }
        return instance;
    }

    /**
     * Runs the upload on the background thread.
     */
    public void scheduleUpload() {
        BackgroundHandler.getInstance().post(new BackgroundTask<Boolean>() {
            @TargetApi(21)
            @Override
            public Boolean compute() {
                List<UsageStats> list = UsageStatsHelper.queryUsageStats2();
                if (list == null || list.isEmpty()) {
                    return false;
                }
                Map<String, UsageStatsHelper.UsageStatsInfo> map = new HashMap<>();
                for (UsageStats stats : list) {
                    if (stats.getTotalTimeInForeground() <= 0L) {
                        continue;
                    }
                    UsageStatsHelper.UsageStatsInfo info = UsageStatsHelper.UsageStatsInfo.fromUsageStats(stats);
                    UsageStatsHelper.UsageStatsInfo sum = map.get(info.packageName);
                    if (sum == null) {
                        map.put(info.packageName, info);
                    } else {
                        sum.totalTimeInForeground += info.totalTimeInForeground;
                        sum.lastTimeUsed = Math.max(sum.lastTimeUsed, info.lastTimeUsed);
                    }
                }
                return UsageReporter.getInstance().reportDurations(map);
            }

            @Override
            public boolean runOnMainThread() {
                return false;
            }
        }, null);
    }
}
