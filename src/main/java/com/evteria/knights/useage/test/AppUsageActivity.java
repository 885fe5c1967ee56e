/*
 * Shows per-app usage as a list. onCreate fetches UsageStats from UsageStatsHelper and keeps the
 * entries that have foreground time. It turns each one into an AppUsageInfo and hands the list to
 * an AppUsageAdapter on the bound RecyclerView. The back view closes the screen.
 */
package com.evteria.knights.useage.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.util.UsageStatsHelper;

import java.util.ArrayList;
import java.util.List;

public class AppUsageActivity extends Activity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    protected AppUsageAdapter adapter;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_usage_activity);
        // Binding has to come after setContentView, because it looks the views up in the inflated
        // layout; until then mRecyclerView is null.
        ButterKnife.bind(this);
        adapter = new AppUsageAdapter(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        long nowTime = System.currentTimeMillis();
        long oneDay = 24 * 60 * 60 * 1000l;
        long aMonth = oneDay * 30;
        long startTime = nowTime - aMonth;

        List<UsageStats> usageStatsList = UsageStatsHelper.queryUsageStats2();
        // On a null result setItems is never called, so the adapter keeps its initial empty list.
        if (usageStatsList != null) {
            List<AppUsageInfo> infoList = new ArrayList<>();
            for (UsageStats stats : usageStatsList) {
                // Entries with zero foreground time get no row.
                if (stats.getTotalTimeInForeground() > 0) {
                    // Inserting at index 0 reverses the returned order: for stats A, B, C the rows
                    // show C, B, A.
                    infoList.add(0, AppUsageInfo.fromUsageStats(stats));
                }
            }
            adapter.setItems(infoList);
        }
    }


    @OnClick(R.id.back)
    public void onClickBack() {
        this.finish();
    }
}
