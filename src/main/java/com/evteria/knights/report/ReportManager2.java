package com.evteria.knights.report;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evteria.knights.report.util.NamedThreadPool;
import com.evteria.knights.report.util.ReportUtil;
import com.evteria.knights.report.db.ReportData;
import com.evteria.knights.report.db.ReportDatabase;

import java.util.ArrayList;

/**
 * Entry point of statistics reports. A report is turned into its query (GET) or body (POST) on
 * the "report" worker thread; in real-time mode it is uploaded at once, otherwise (and when the
 * upload fails) it is kept in report2.db. ReportManager uploads the stored rows when 7 have
 * gathered, when the scheduled flush runs, and when reportNow is called.
 */
public class ReportManager2 {
    /**
     * GET requests carry the report as the query string; POST requests carry one JSON object a
     * line.
     */
    static final String REPORT_URL = "https://stats.example/report";

    private static final String WORKER = "report";
    private static final long FLUSH_DELAY = 60 * 1000;

    public static final Object lock = new Object();

    private static ReportManager2 instance;

    public boolean disabled = false;
    public boolean debug = false;
    public boolean checkCreated = false;
    public boolean strictCreate = false;

    private Context context;
    private ReportManager reportManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean uploadOnWifi = false;
    private boolean batchMode = true;
    private boolean realTime = false;
    private boolean encryptEnabled = false;
    private volatile boolean checking = false;
    private String appName;
    private String channel;

    public enum RequestMethod {
        GET, POST
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            reportNow();
        }
    };

    private ReportManager2() {
    }

    /**
     * Opens report2.db; later calls only keep the first context.
     */
    public static synchronized void init(Context context) {
        ReportManager2 manager = getInstance();
        if (manager.context == null) {
            manager.context = context.getApplicationContext();
            ReportDatabase.init(manager.context);
            manager.reportManager = new ReportManager(manager.context);
        }
    }

    public static synchronized ReportManager2 getInstance() {
        if (instance == null) {
            instance = new ReportManager2();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUploadOnWifi(boolean uploadOnWifi) {
        this.uploadOnWifi = uploadOnWifi;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCid() {
        return channel;
    }

    public String getFromApp() {
        return appName;
    }

    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public void send(BaseReport report) {
        queue(report, realTime);
    }

    public void submit(BaseReport report) {
        queue(report, realTime);
    }

    /**
     * Keeps the report for the next flush instead of uploading it now.
     */
    public void cancel(BaseReport report) {
        queue(report, false);
    }

    private void queue(final BaseReport report, final boolean immediate) {
        if (report == null || context == null) {
            return;
        }
        NamedThreadPool.execute(WORKER, new Runnable() {
            @Override
            public void run() {
                String content = report.buildQuery(context);
                RequestMethod method = RequestMethod.GET;
                if (content == null) {
                    content = report.buildBody(context);
                    method = RequestMethod.POST;
                }
                new ReportRunnable(method, content, immediate).run();
            }
        }, Thread.NORM_PRIORITY);
    }

    /**
     * Runs on the report worker. An immediate report that reaches the server is done; any other
     * is stored.
     */
    public void send(String method, String content, boolean immediate) {
        if (immediate && canUpload()) {
            RequestMethod requestMethod = "post".equals(method) ? RequestMethod.POST : RequestMethod.GET;
            if (new ReportRequest(content, requestMethod).execute()) {
                return;
            }
        }
        if (ReportDatabase.getReportDataDao() == null) {
            return;
        }
        store(method, content);
        reportManager.onDatabaseChanged(true);
    }

    private boolean canUpload() {
        return !disabled && (!uploadOnWifi || ReportUtil.getNetworkType(context) == 1);
    }

    /**
     * Uploads the stored POST bodies: in one request in batch mode, else one request each. The
     * bodies of an upload that fails are stored again for the next flush.
     */
    public void sendBatch(ArrayList<String> batchList) {
        if (batchMode) {
            StringBuilder body = new StringBuilder();
            for (String data : batchList) {
                body.append(data).append("\n");
            }
            if (!new ReportRequest(body.toString(), RequestMethod.POST).execute()) {
                for (String data : batchList) {
                    store("post", data);
                }
            }
        } else {
            for (String data : batchList) {
                if (!new ReportRequest(data, RequestMethod.POST).execute()) {
                    store("post", data);
                }
            }
        }
    }

    /**
     * Stores a report. Called alone, as for an upload that failed during a flush, it starts no
     * flush.
     */
    void store(String method, String content) {
        synchronized (lock) {
            ReportDatabase.getReportDataDao().insert(new ReportData(null, method, ReportUtil.encrypt(content)));
        }
    }

    /**
     * Uploads everything stored, on the report worker.
     */
    public void reportNow() {
        if (reportManager == null) {
            return;
        }
        NamedThreadPool.execute(WORKER, new Runnable() {
            @Override
            public void run() {
                if (debug) {
                    Log.e("ReportManager2", "reportNow checking=" + checking);
                }
                if (!canUpload()) {
                    return;
                }
                reportManager.onDatabaseChanged(false);
            }
        }, Thread.NORM_PRIORITY);
    }

    /**
     * A check in progress replaces the pending scheduled flush.
     */
    public void startCheck() {
        checking = true;
        handler.removeCallbacks(flushTask);
    }

    public void finishCheck() {
        checking = false;
    }

    /**
     * Schedules a flush of the stored rows FLUSH_DELAY from now.
     */
    public void reschedule() {
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, FLUSH_DELAY);
    }

    /**
     * The app went to the background: upload what is stored.
     */
    public void onPageStop(Activity activity) {
        reportNow();
    }
}
