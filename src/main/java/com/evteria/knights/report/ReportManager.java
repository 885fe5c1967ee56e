/*
 * Drains the report database when it changes: it counts the stored rows and holds back small
 * batches caused by the change itself. Otherwise it reads every row, decrypts its value, sends GET
 * rows one by one on a thread pool and gathers POST rows into one batch. Rows that were read are
 * deleted by key before the batch is sent. Every path after startCheck ends with finishCheck, and
 * DAO calls are guarded by the shared ReportManager2.lock.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.util.Log;

import com.evteria.knights.report.db.ReportData;
import com.evteria.knights.report.db.ReportDatabase;
import com.evteria.knights.report.util.NamedThreadPool;
import com.evteria.knights.report.util.ReportUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

/**
 * 上报管理类，report database有数据变更时处理上报
 */
public class ReportManager {

    Context context;
    public ReportManager(Context context) {
        this.context = context;
    }

    /**
     * report database内容发生了变化时调用。从report database中一次性读取数据，
     * GET方式的数据逐条上报，POST方式的数据放到batchList中批量上报，然后删除读取过的数据。
     */
    public void onDatabaseChanged(boolean selfChange) {
        // While reporting is disabled, stored rows stay untouched: nothing is counted, sent or
        // deleted.
        if (ReportManager2.getInstance().disabled) {
            if(ReportManager2.getInstance().debug)
            Log.e("ReportManager", "");
            return;
        }
        if(ReportManager2.getInstance().debug)
        Log.e("ReportManager", "***** Report database is changed ***** selfChange=" + selfChange);
        // This return comes before startCheck, so it needs no finishCheck.
        if (ReportDatabase.getReportDataDao() == null) {
            return;
        }
        ReportManager2.getInstance().startCheck();
        long count = 0;
        QueryBuilder<ReportData> qb = null;
        ArrayList<String> batchList = new ArrayList<String>();
        try {
            // Only building the query holds the lock; count and list run outside it.
            synchronized(ReportManager2.lock) {
                qb = ReportDatabase.getReportDataDao().queryBuilder();
            }
            // A failed count stays 0 and is treated like an empty database below.
            count = qb != null ? qb.count() : 0;
            if(ReportManager2.getInstance().debug)
            Log.e("ReportManager", "cursor count = " + count);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (count <= 0) {
            ReportManager2.getInstance().finishCheck();
            return;
        }

        // Rescheduling happens even when sending is held back; for example, 5 rows with selfChange
        // true reschedule and then return, while 5 rows with selfChange false are sent now.
        if (selfChange) {
            // 重新安排上报计划
            ReportManager2.getInstance().reschedule();
        }

        // 由数据变更引起且数据少于7条时，暂不上报
        if (count < 7 && selfChange) {
            ReportManager2.getInstance().finishCheck();
            return;
        }

        try {
            ArrayList<Long> rowKeys = new ArrayList<Long>();
            // If anything in this loop throws, the delete below is skipped and those rows stay for
            // the next change.
            for (ReportData rData : qb.list()) {
                rowKeys.add(rData.getRowKey());
                String method = rData.getDataName();
                String data = rData.getDataValue();
                data = ReportUtil.decrypt(data);
                // Any other method, including null, takes the GET path.
                if ("post".equals(method)) {
                    // post方式的统计使用批量上报
                    if(ReportManager2.getInstance().debug)
                    Log.e("ReportManager", "POST cursor value = " + data);
                    batchList.add(data);
                } else {
                    // get方式的统计直接逐条上报
                    if(ReportManager2.getInstance().debug)
                    Log.e("ReportManager", "GET cursor value = " + data);
                    // GET sends run asynchronously, so deletion does not wait for them.
                    NamedThreadPool.execute("", new ReportRequest(data, ReportManager2.RequestMethod.GET), 10);
                }
            }
            if (rowKeys.size() > 0) {
                // 删除上报过的数据
                synchronized (ReportManager2.lock) {
                    // All read keys are removed in one transaction.
                    ReportDatabase.getReportDataDao().deleteByKeyInTx(rowKeys);
                }
            }
            // 批量上报
            if (batchList != null && batchList.size() > 0) {
                ReportManager2.getInstance().sendBatch(batchList);
            }
        } catch (Throwable e) {
            if(ReportManager2.getInstance().debug)
            e.printStackTrace();
        }
        ReportManager2.getInstance().finishCheck();
    }

}
