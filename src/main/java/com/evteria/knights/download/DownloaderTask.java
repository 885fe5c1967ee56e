/*
 * Manages one file download: it creates or restores a task record, splits the file into ranges of
 * 10485760 bytes handled by DownloaderPart runnables, and runs at most MAX_CONCURRENT_PARTS of
 * them at once on the task's own thread pool. Each part reports back through onPartDone, which
 * re-queues an unfinished part, launches the next pending ones and, once nothing is left, moves
 * the task to status 4 for a checksum check. The status codes 0 to 4 go with the CREATE, READY,
 * STARTED, PAUSE and CHECKING_PKG events, and every change is saved and posted on the EventBus.
 * runningParts and pendingParts are only touched while holding the executor's lock. The caller
 * builds a task with create or fromRecord, then calls initParts and then start, and stops it with
 * pause.
 */
package com.evteria.knights.download;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.evteria.knights.dao.DownloadTask;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloaderTask {

    /**
     * Sizes each task's pool when the task is built, and caps the running parts in onPartDone at
     * the time of each call.
     */
    public static int MAX_CONCURRENT_PARTS = 2;
    protected String fileName;
    protected String url;
    protected int partCount;
    protected long totalSize;
    protected volatile int status;
    protected long createTime;
    protected int priority;
    protected String extra;
    protected int allowNetData;
    protected volatile boolean enabled = false;
    /**
     * Parts handed to the executor and not yet reported back; guarded, like pendingParts, by the
     * executor's lock.
     */
    protected List<DownloaderPart> runningParts = new ArrayList<>();
    protected List<DownloaderPart> pendingParts = new ArrayList<>();
    /**
     * Each task has its own pool, so two tasks can each run MAX_CONCURRENT_PARTS parts at the same
     * time.
     */
    protected final Executor executor = newPartPool();
    protected volatile long downloadedSize = 0;
    protected volatile float speed = 0f;

    protected volatile long lastSpeedTime = 0;
    protected volatile long lastSpeedSize = 0;
    /**
     * Time of the last UPDATE event, used to post at most one every 500 ms.
     */
    private volatile long lastUiUpdateTime;
    public volatile long sessionDownloadedSize = 0;
    public volatile long speedSampleCount = 0;

    private DownloaderTask() {
    }

    private static Executor newPartPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(MAX_CONCURRENT_PARTS, MAX_CONCURRENT_PARTS,
                60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets idle threads end after 60 seconds, so a paused or finished task keeps no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Rebuilds only the task's metadata; enabled stays false and no parts are loaded until
     * initParts runs.
     */
    public static DownloaderTask fromRecord(DownloadTask daoData) {
        DownloaderTask task = new DownloaderTask();
        task.fileName = daoData.getFileName();
        task.url = daoData.getUrl();
        task.partCount = daoData.getPartCount();
        task.totalSize = daoData.getTotalSize();
        task.status = daoData.getStatus();

        task.priority = daoData.getPriority();
        task.createTime = daoData.getCreateTime();
        task.extra = daoData.getExtra();
        task.allowNetData = daoData.getAllowNetData();

        return task;
    }

    /**
     * Creates a new download task.
     *
     * @return the task, or null if its size is unknown or it already exists
     */
    @WorkerThread
    public static DownloaderTask create(String fileName, String url, String extra, long originSize, int priority) {
        DownloaderTask result = null;
        DownloaderTask task = new DownloaderTask();
        task.fileName = fileName;
        task.url = url;
        task.partCount = 0;
        // getFileSize returns -1 when the request fails or the length is unknown, and in that case
        // the caller's originSize is used.
        task.totalSize = getFileSize(url);
        if (task.totalSize <= 0) {
            // http call failed
            task.totalSize = originSize;
        }
        if (task.totalSize <= 0) {
            LogSettings.infoTagged("knightsDownloader", "create filesize == 0 url:" + url);
        } else {
            task.createTime = System.currentTimeMillis();
            task.priority = priority;

            task.status = 0;
            task.extra = (extra == null) ? "" : extra;
            task.allowNetData = 0;
            // create mDownloader task
            if (DownloadDaoHelper.queryTask(task.fileName) != null) {
                LogSettings.infoTagged("knightsDownloader", "create task(" + fileName + ") already exists url:" + url);
            } else {
                // Removes a file left by an earlier finished download, so the new parts do not
                // write into it.
                if (DownloadHelper.isDownloaded(task.fileName)) {
                    FileUtils.deleteFile(DownloadHelper.getDownloadPath(task.fileName));
                }
                DownloadDaoHelper.saveTask(task);
                // Status is already 0, so setStatus only posts the CREATE event and does not save
                // the record a second time.
                task.setStatus(0, DownloadEvent.EventType.EVENT_SINGLE_CREATE);

                LogSettings.logObjectTagged("knightsDownloader", "create successed: " + task.toString());
                result = task;
            }
        }
        return result;
    }

    /**
     * restore parts when restart
     */
    @WorkerThread
    private void restorePendingParts() {
        // Rebuilds the total from the saved part records. Those counts come from toDao, which
        // stores a value up to 1 MiB below what was written, so a resumed part downloads some
        // bytes again.
        downloadedSize = 0L;
        for (DownloaderPart part : DownloadDaoHelper.queryParts(this)) {
            // Only parts whose range is not finished are queued, but finished parts still count
            // toward downloadedSize.
            if (part.rangeStart + part.downloadedBytes < part.rangeEnd) {
                synchronized (this.executor) {
                    this.pendingParts.add(part);
                }
            }
            downloadedSize += part.downloadedBytes;
        }
    }

    /**
     * Splits a new task into parts, or restores the pending parts of an existing one.
     */
    @WorkerThread
    public void initParts() {
        LogSettings.logObjectTagged("knightsDownloader", "initPartStatus " + this.toString());

        // Rounds up, so the last part takes the remainder. For example, 26214400 bytes gives 3
        // parts: [0,10485760), [10485760,20971520) and [20971520,26214400), each end being
        // exclusive.
        if (status == 0) {
            // first download
            this.partCount = (int) (totalSize / 10485760L);
            if (totalSize % 10485760L != 0L) {
                this.partCount++;
            }
            LogSettings.logObjectTagged("knightsDownloader", "initPartStatus(STATUS_CREATE):mTotalSize=" + totalSize + " mPartCnt=" + partCount + " PART_SIZE=10485760");
            synchronized (this.executor) {
                for (int i = 0; i < this.partCount; ++i) {
                    // parse file to smallItems for download
                    long start = i * 10485760L;
                    long end = start + 10485760L;
                    if (end > totalSize) {
                        end = totalSize;
                    }
                    this.pendingParts.add(new DownloaderPart(this, fileName + "_part" + i, start, end, 0));
                }
                // The part records are saved while the lock is still held, so no other thread
                // changes pendingParts during the save.
                DownloadDaoHelper.savePartsBatch(this.pendingParts);
            }
            // nothing has been downloaded yet
            this.downloadedSize = 0L;
            this.setStatus(1, DownloadEvent.EventType.EVENT_SINGLE_READY);
        } else if (status == 1 || status == 2) {
            // A task saved as started has no live threads after a restart, so it is handled as
            // ready.
            if (status == 2) {
                status = 1;
            }
            restorePendingParts();
            this.setStatus(1, DownloadEvent.EventType.EVENT_SINGLE_READY);
        } else if (status == 3) {
            // A paused task gets its parts back but stays paused until start is called.
            restorePendingParts();
            this.setStatus(3, DownloadEvent.EventType.EVENT_SINGLE_PAUSE);
        }
    }

    @WorkerThread
    public void start() {
        // A second call while enabled does nothing, so parts are never launched twice.
        if (!enabled) {
            enabled = true;
            LogSettings.logObjectTagged("knightsDownloader", "runTask(STATUS_STARTED) " + this.toString());
            this.setStatus(2, DownloadEvent.EventType.EVENT_SINGLE_STARTED);

            // Passing null fills the pool from pendingParts without finishing any part.
            onPartDone(null);
        }
    }

    @WorkerThread
    protected void onPartDone(DownloaderPart part) {
        boolean isTaskDone = false;
        synchronized (this.executor) {
            if (part != null) {
                // A part stopped by pause already has a copy in pendingParts, so its late report
                // is dropped.
                if (!part.running) {
                    return;
                }
                this.runningParts.remove(part);
                // An unfinished part goes to the back of the queue and will be run again from its
                // current offset.
                if (part.rangeStart + part.downloadedBytes < part.rangeEnd) {
                    this.pendingParts.add(part);
                }
            }
            while (this.runningParts.size() < MAX_CONCURRENT_PARTS && enabled && this.pendingParts.size() > 0) {
                DownloaderPart nextPart = this.pendingParts.remove(0);
                this.runningParts.add(nextPart);
                this.executor.execute(nextPart);
            }
            // With the task enabled, an empty running list means the loop found nothing pending,
            // so every part has finished.
            if (runningParts.size() == 0 && enabled) {
                isTaskDone = true;
            }
        }
        if (!isTaskDone) return;
        downloadedSize = totalSize;
        // pause disables the task, saves status 4 and starts the MD5 check.
        pause(4, DownloadEvent.EventType.EVENT_SINGLE_CHECKING_PKG);
    }

    @WorkerThread
    public void setStatus(int status, DownloadEvent.EventType event) {
        // Posting the event even when the status does not change lets listeners be notified again
        // without writing to the database.
        if (this.status == status) {
            EventBus.getDefault().post(new DownloadEvent(event, this));
            return;
        }
        this.status = status;
        DownloadDaoHelper.saveTask(this);
        EventBus.getDefault().post(new DownloadEvent(event, this));
    }

    @WorkerThread
    public void pause(int status, DownloadEvent.EventType event) {
        // When the task is already disabled there are no running parts, so only the status and
        // event change.
        if (!enabled) {
            setStatus(status, event);
            return;
        }
        enabled = false;
        synchronized (this.executor) {
            for (DownloaderPart part : this.runningParts) {
                part.running = false;
                // The stopped part keeps running on its thread until its read loop sees running
                // set to false. The copy that is queued carries the same progress and is not
                // touched by that thread.
                this.pendingParts.add(DownloaderPart.copyOf(part));
            }
            this.runningParts.clear();
        }
        setStatus(status, event);
        if (status == 4) {
            DownloaderManager.getInstance().checkMd5Async(this);
        }
    }

    /**
     * Synchronized on the task itself because parts call it from pool threads; the executor lock
     * is not used here.
     */
    protected synchronized void onProgress(long progress) {
        downloadedSize += progress;
        sessionDownloadedSize += progress;
        // On the first call lastSpeedTime is 0, so the interval is very large and the first speed
        // comes out near zero.
        float seconds = Math.abs(System.currentTimeMillis() - lastSpeedTime) * 0.001f;
        float millis = System.currentTimeMillis() - lastUiUpdateTime;

        if (seconds > 2f) {
            lastSpeedTime = System.currentTimeMillis();
            // Bytes since the last sample divided by the elapsed seconds: 6000000 bytes over 3 s
            // gives 2000000 bytes per second.
            speed = (downloadedSize - lastSpeedSize) / seconds;
            lastSpeedSize = downloadedSize;
            speedSampleCount += 2;

            if (DownloadHelper.isStorageLow()) {
                DownloaderManager.getInstance().scheduleCheck();
            }
        }
        if (millis >= 500) {
            lastUiUpdateTime = System.currentTimeMillis();
            // UPDATE events are posted only while the status is 2 (started); the error path's
            // onProgress(0) can also trigger them.
            if (status == 2)
                EventBus.getDefault().post(new DownloadEvent(DownloadEvent.EventType.EVENT_SINGLE_UPDATE, this));
        }
    }

    public DownloadTask toRecord() {
        return new DownloadTask(fileName, url, partCount, totalSize, createTime, priority, status, extra, allowNetData);
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getAllowNetData() {
        return allowNetData;
    }

    public static int getFileSize(String url) {
        HttpURLConnection conn = null;
        int fileSize = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            HttpURLConnection.setFollowRedirects(true);
            conn.connect();
            // getContentLength returns -1 when the length is unknown or larger than
            // Integer.MAX_VALUE, so very large files fall back to originSize in create.
            fileSize = conn.getContentLength();
        } catch (Exception e) {
            LogSettings.logThrowable(e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return fileSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DownloaderTask) {
            DownloaderTask instance = (DownloaderTask) obj;
            // Tasks are equal when they share a file name that is not empty, the same key used for
            // the record lookup in create.
            if (!TextUtils.isEmpty(instance.fileName) && instance.fileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // calcProgress is multiplied by 100 to show a percentage.
        return "DownloaderTask" +
                ":mFileName:" + fileName +
                "   mEnable:" + enabled +
                "   mStatus:" + status +
                "   mAllowNetData:" + allowNetData +
                "   " + DownloadHelper.calcProgress(downloadedSize, totalSize) * 100 + "%";
    }
}
