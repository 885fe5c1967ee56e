/*
 * Schedules downloads on one background looper, checkThread, which makes the task state changes,
 * while a second thread hashes finished files. init loads saved tasks into a map keyed by file
 * name, and download, pause, resume, delete and allowance changes are posted to the same thread.
 * Each check pass rebuilds the active list and admits at most maxTasks tasks, depending on network
 * type, free storage and each task's mobile-data allowance. Events raised during a pass are
 * grouped by type and posted through EventBus at its end. On mobile data, tasks without an
 * allowance are paused and reported for asking. The answer to showNetDataDialog comes back as an
 * EventRecord, which sets the allowance and reschedules.
 */
package com.evteria.knights.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.download.DownloadEvent.EventType;
import com.evteria.knights.entity.EventRecord;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.util.FileUtils;
import com.evteria.knights.util.TextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloaderManager {
    private static final String TAG = "knightsDownloader DownloaderManager->";

    /**
     * Caps how many tasks a check pass keeps in activeTasks; a task that finds the list full stays
     * at or is put back to status 1.
     */
    public final int maxTasks = 2;

    /**
     * Set on the check thread only at the end of init. Until then every posted task action and
     * every message-1 pass returns early, so calls made before init are dropped, not queued.
     */
    private boolean mHasInit = false;

    private static class ManagerHolder {
        /**
         * Created when the holder class is first touched, so the constructor's threads start on
         * the first getInstance call.
         */
        protected static DownloaderManager getInstance = new DownloaderManager();
    }

    public static synchronized DownloaderManager getInstance() {
        return ManagerHolder.getInstance;
    }

    /**
     * Next priority to hand out; each loaded or new task takes the current value and increments
     * it, so later tasks get larger numbers.
     */
    protected int nextTaskIndex = 0;
    /**
     * Network type read by the latest check pass (0 none, 1 mobile, 2 Wi-Fi, as scheduleTask reads
     * it), compared against network change events.
     */
    protected int netState = 0;

    /**
     * Tasks still being managed, keyed by file name; error and finished tasks found at init are
     * not kept here.
     */
    protected Map<String, DownloaderTask> taskMap = new HashMap<String, DownloaderTask>();

    //被调度工作的列表 priority asc
    protected List<DownloaderTask> activeTasks = new ArrayList<>();
    /**
     * Tasks waiting to be reported, grouped by event type; filled during a pass and emptied by
     * dispatchPendingEvents.
     */
    protected Map<EventType, List<DownloaderTask>> eventMsgMap = new HashMap<>();
    protected HandlerThread checkThread;
    protected Handler checkHandler;

    protected HandlerThread md5Thread;
    protected Handler md5Handler;

    /**
     * Net-data dialogs waiting for an answer, keyed by the timestamp string sent with the dialog;
     * any entry blocks a new dialog.
     */
    private Map<String, List<DownloaderTask>> dialogMap = new HashMap<>();

    private DownloaderManager() {
        checkThread = new HandlerThread("DownloaderManager");
        checkThread.start();

        // Message 0 confirms a lost network after a delay and message 1 is the scheduling pass;
        // both run on checkThread, so they never overlap each other or the posted task actions.
        checkHandler = new Handler(checkThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 无网络延迟检查，仍无网络则暂停全部任务
                    case 0: {
                        // A later pass that finds a network removes this message, so getting here
                        // with netState 0 means no pass saw a network meanwhile; active tasks go
                        // back to status 1 but stay in activeTasks.
                        if (netState == 0) {
                            for (DownloaderTask task : activeTasks) {
                                task.pause(1, EventType.EVENT_SINGLE_READY);
                                enqueueEvent(EventType.EVENT_MULTI_NOTIFY_NO_NET, task);
                            }
                            dispatchPendingEvents();
                            EventBus.getDefault().post(new DownloadEvent(EventType.EVENT_EMPTY_CHECKED));
                        }
                        break;
                    }
                    // 延迟调度线程活动
                    case 1: {
                        if (!mHasInit) {
                            LogSettings.infoTagged(TAG, "check not init");
                            break;
                        }
                        // The map is locked for the whole pass so getTask and getTaskMap on other
                        // threads never see it half changed.
                        synchronized (taskMap) {
                            netState = DownloadHelper.getNetworkType();
                            boolean isSDCardFull = DownloadHelper.isStorageLow();
                            LogSettings.errorTagged(TAG, "check start tasks:(" + activeTasks.size() + "/" + taskMap.size()
                                    + ") mNetState:" + netState + " isSDCardFull:" + isSDCardFull);
                            if (netState == 0) {
                                // Only one confirmation is queued; repeated passes without a
                                // network during the 5 s wait do not push it back.
                                if (!checkHandler.hasMessages(0)) {
                                    checkHandler.sendEmptyMessageDelayed(0, 5000L);
                                }
                                LogSettings.logObjectTagged(TAG, "check end NET_NO in 5s");
                                break;
                            } else {
                                // A network is present again, so any pending no-network
                                // confirmation is cancelled.
                                checkHandler.removeMessages(0);

                                // Low storage empties the active list and retries in 10 s; tasks
                                // keep status 1 and a later pass admits them again.
                                if(isSDCardFull) {
                                    for (DownloaderTask task : activeTasks) {
                                        task.pause(1, EventType.EVENT_SINGLE_READY);
                                        enqueueEvent(EventType.EVENT_MULTI_NOTIFY_SDCARD_FULL, task);
                                    }
                                    activeTasks.clear();
                                    if (!checkHandler.hasMessages(1)) {
                                        checkHandler.sendEmptyMessageDelayed(1, 10000L);
                                    }
                                    dispatchPendingEvents();
                                    LogSettings.logObjectTagged(TAG, "check end SDCardFull tasks:(" + activeTasks.size() + "/" + taskMap.size() + ")");
                                    EventBus.getDefault().post(new DownloadEvent(EventType.EVENT_EMPTY_CHECKED));
                                    break;
                                } else {
                                    // Current active tasks are offered first so they keep their
                                    // slots, then the whole map, where scheduleTask skips tasks
                                    // already admitted. With maxTasks 2 on Wi-Fi, active [A
                                    // running] and map {A, B ready, C ready}: A stays, B starts,
                                    // and C finds the list full and stays ready.
                                    List<DownloaderTask> newTasks = new ArrayList<DownloaderTask>();
                                    for (DownloaderTask task : activeTasks) {
                                        scheduleTask(newTasks, task);
                                    }

                                    for (DownloaderTask task : taskMap.values()) {
                                        // Map tasks are visited in HashMap order, not by priority;
                                        // status 0 sets up its parts and falls through to
                                        // scheduling with 1 and 2, and every other status is
                                        // skipped.
                                        switch (task.status) {
                                            case 0:
                                                task.initParts();
                                            case 1:
                                            case 2:
                                                break;
                                            default:
                                                continue;
                                        }
                                        scheduleTask(newTasks, task);
                                    }
                                    // Tasks not admitted again drop out here; a paused or deleted
                                    // task (status 3 or 6) is simply not carried over.
                                    activeTasks = newTasks;

                                    dispatchPendingEvents();
                                    LogSettings.logObjectTagged(TAG, "check end tasks:(" + activeTasks.size() + "/" + taskMap.size() + ")");
                                    EventBus.getDefault().post(new DownloadEvent(EventType.EVENT_EMPTY_CHECKED));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        };

        md5Thread = new HandlerThread("DownloaderManager md5");
        md5Thread.start();
        md5Handler = new Handler(md5Thread.getLooper());

        netState = DownloadHelper.getNetworkType();
    }

    /**
     * Runs on md5Thread. An empty expected hash (extra) finishes the task without checking.
     * Otherwise the file's MD5 is compared case-insensitively: a match sets status 5, and an empty
     * result or a mismatch sets status -1 and logs the path, both hashes and the file size against
     * the expected size.
     */
    @WorkerThread
    private void checkMd5(DownloaderTask task) {
        if (task != null) {
            String path = DownloadHelper.getDownloadPath(task.getFileName());
            LogSettings.logObjectTagged(TAG, "_checkMd5() path:" + path + " hash:" + task.getExtra() + " ts:" + System.currentTimeMillis());
            if (!TextUtils.isEmpty(task.getExtra())) {
                String fileMd5 = com.evteria.knights.util.Md5Utils.fileMd5(path);
                LogSettings.logObjectTagged(TAG, "_checkMd5() md5:" + fileMd5 + " ts:" + System.currentTimeMillis());

                String err = "";
                if (TextUtils.isEmpty(fileMd5)) {
                    err = path + " md5 empty";
                } else if (fileMd5.toLowerCase().equals(task.extra.toLowerCase())) {
                    task.setStatus(5, EventType.EVENT_SINGLE_FINISH);
                    LogSettings.logObjectTagged(TAG, "_checkMd5() successed ts:" + System.currentTimeMillis());
                    return;
                } else {
                    err = path + " fileMd5(" + fileMd5.toLowerCase() + ") !=  taskHash(" + task.extra.toLowerCase() + ") "
                            + new File(path).length() + "/" + task.getTotalSize();
                }

                LogSettings.infoTagged(TAG, "_checkMd5() " + err);
                task.setStatus(-1, EventType.EVENT_SINGLE_ERROR);
            } else {
                // COMPLETE但是extra空的都进行不带MD5下载
                task.setStatus(5, EventType.EVENT_SINGLE_FINISH);
                LogSettings.logObjectTagged(TAG, "_checkMd5() task hash empty passed " + path + " " + System.currentTimeMillis());
            }
        } else {
            LogSettings.infoTagged(TAG, "_checkMd5() task == null");
        }
    }

    /**
     * Removes the part and task rows for the name but leaves the file on disk.
     */
    @WorkerThread
    public void deleteTaskRecord(String filename) {
        LogSettings.logObjectTagged(TAG, "_deleteTask " + filename);
        DownloadDaoHelper.removeTaskData(filename);
    }

    /**
     * Deletes the downloaded file first, then the task and part rows.
     */
    @WorkerThread
    public void deleteTaskAndFile(String filename) {
        LogSettings.logObjectTagged(TAG, "_deleteTaskAndFile " + filename);
        FileUtils.deleteFile(DownloadHelper.getDownloadPath(filename));
        deleteTaskRecord(filename);
    }

    // =======================================================================
    // 业务相关
    // ========================================================================

    public void init() {
        // Runs on the check thread, so it comes before any action or pass posted later; a second
        // call finds mHasInit set and does nothing.
        checkHandler.post(new Runnable() {
            @Override
            public void run() {
                LogSettings.logObjectTagged(TAG, "init() mHasInit:" + mHasInit);
                if (!mHasInit) {
                    // Guarded so repeated init never registers twice, which EventBus would reject.
                    if (!EventBus.getDefault().isRegistered(DownloaderManager.this)) {
                        EventBus.getDefault().register(DownloaderManager.this);
                    }

                    // Built apart and swapped in at the end, so taskMap only ever holds the fully
                    // loaded set.
                    Map<String, DownloaderTask> loadedTasks = new HashMap<String, DownloaderTask>();
                    // Rows come back ordered by priority, so renumbering from nextTaskIndex keeps
                    // their order: saved priorities 3, 7 and 9 become 0, 1 and 2 on a fresh start.
                    List<DownloaderTask> storedTasks = DownloadDaoHelper.queryAllTasks();
                    for (DownloaderTask task : storedTasks) {
                        LogSettings.logObjectTagged(TAG, "init() task:" + task);
                        // Tasks the download manager has no info for are dropped together with
                        // their files.
                        if (!DownloadManager.getInstance().hasInfo(task.getFileName())) {
                            deleteTaskAndFile(task.getFileName());
                            LogSettings.infoTagged(TAG, "init() not in infoCache " + task);
                            continue;
                        }

                        // Status -1 and 5 only emit their state again and stay out of the map; 0
                        // to 3 are restored from their parts; 4 waits on the hash check; 6 is
                        // deleted with its file; any other status is skipped.
                        switch (task.status) {
                            case -1:
                                task.setStatus(-1, EventType.EVENT_SINGLE_ERROR);
                                break;

                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                task.initParts();
                                task.priority = nextTaskIndex++;
                                loadedTasks.put(task.getFileName(), task);
                                break;

                            case 4:
                                task.priority = nextTaskIndex++;
                                // Treated as fully downloaded, so progress reads complete while
                                // the hash is checked.
                                task.downloadedSize = task.totalSize;
                                loadedTasks.put(task.getFileName(), task);
                                checkMd5Async(task);
                                break;

                            case 5:
                                task.setStatus(5, EventType.EVENT_SINGLE_FINISH);
                                break;

                            case 6:
                                deleteTaskAndFile(task.getFileName());
                                break;
                        }
                    }

                    taskMap = loadedTasks;
                    mHasInit = true;

                    // The first pass starts whatever was loaded.
                    scheduleCheck();
                }
            }
        });
    }

    /**
     * A task already listed for this type is not added again, so a pass reports each task at most
     * once per event type.
     */
    private void enqueueEvent(EventType msgType, DownloaderTask task) {
        if (eventMsgMap.containsKey(msgType)) {
            List<DownloaderTask> list = eventMsgMap.get(msgType);
            if (list != null) {
                if (!list.contains(task)) {
                    list.add(task);
                }
                return;
            }
        }
        List<DownloaderTask> list = new ArrayList<DownloaderTask>();
        list.add(task);
        eventMsgMap.put(msgType, list);
    }

    /**
     * Posts one event per type carrying all its tasks, then empties the map so the next pass
     * starts fresh.
     */
    private void dispatchPendingEvents() {
        for (Map.Entry<EventType, List<DownloaderTask>> entry : eventMsgMap.entrySet()) {
            LogSettings.logObjectTagged(TAG, "sendAndClearMsgMap:" + entry.getKey() + " " + entry.getValue().size());
            EventBus.getDefault().post(new DownloadEvent(entry.getKey(), entry.getValue()));
        }
        eventMsgMap.clear();
    }

    /**
     * Only tasks at status 1 or 2 are handled; the result shows as an entry in newTasks and as a
     * start or pause on the task. A netState other than 0, 1 or 2 admits nothing.
     */
    @WorkerThread
    private void scheduleTask(List<DownloaderTask> newTasks, DownloaderTask task) {
        if (task.status == 1 || task.status == 2) {
            switch (netState) {
                // 无网络
                case 0: {
                    break;
                }

                // WIFI
                case 2: {
                    // 不能抢占式调度，直接去重
                    if (!newTasks.contains(task)) {
                        // Status 1 starts only if a slot is free and otherwise stays ready for a
                        // later pass; status 2 keeps its slot if one is free, and otherwise is put
                        // back to status 1.
                        switch (task.status) {
                            case 1: {
                                if (newTasks.size() < maxTasks) {
                                    newTasks.add(task);
                                    task.start();
                                }
                                break;
                            }

                            case 2: {
                                if (newTasks.size() < maxTasks) {
                                    newTasks.add(task);
                                } else {
                                    task.pause(1, EventType.EVENT_SINGLE_READY);
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                // 移动网络
                case 1: {
                    // On mobile data the task's allowance decides, and value 1 acts exactly like
                    // the Wi-Fi branch.
                    switch (task.allowNetData) {
                        // 允许使用流量
                        case 1: {
                            if (!newTasks.contains(task)) {
                                switch (task.status) {
                                    case 1: {
                                        if (newTasks.size() < maxTasks) {
                                            newTasks.add(task);
                                            task.start();
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (newTasks.size() < maxTasks) {
                                            newTasks.add(task);
                                        } else {
                                            task.pause(1, EventType.EVENT_SINGLE_READY);
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // 不允许使用流量
                        case 2: {
                            task.pause(1, EventType.EVENT_SINGLE_READY);
                            break;
                        }

                        // post NOTIFY_ASK_FOR_DATA
                        default: {
                            // Only a task that was active in the last pass queues an ask-for-data
                            // event, so a ready task that never ran is paused without one.
                            task.pause(1, EventType.EVENT_SINGLE_READY);
                            if (activeTasks.contains(task)) {
                                enqueueEvent(EventType.EVENT_MULTI_NOTIFY_ASK_FOR_DATA, task);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    public void scheduleCheck() {
        // Merges requests: if any message 1 is waiting, including the delayed 10 s retry after low
        // storage, no new one is added and the pass waits for it.
        if (!checkHandler.hasMessages(1)) {
            checkHandler.sendEmptyMessage(1);
        }
    }

    public DownloaderTask getTask(String filename) {
        synchronized (taskMap) {
            return taskMap.get(filename);
        }
    }

    public List<DownloaderTask> getActiveTasks() {
        // A copy, so callers cannot change the list that each pass replaces.
        return new ArrayList<DownloaderTask>(activeTasks);
    }

    public Map<String, DownloaderTask> getTaskMap() {
        synchronized (taskMap) {
            // Copied under the lock so callers can iterate without holding it.
            return new HashMap<String, DownloaderTask>(taskMap);
        }
    }

    // ===========================================================================================
    // 开始下
    // ===========================================================================================

    public void downloadFile(final String id, final String url, final String hash,
                              final long size) {
        // Requests without an id or url are dropped before anything is posted.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
            return;
        }

        checkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mHasInit) {
                    LogSettings.infoTagged(TAG, "downloadFile() not init");
                    return;
                }

                // An id already in the map is ignored, so calling again neither restarts nor
                // changes an existing task.
                DownloaderTask task = taskMap.get(id);
                if (null == task) {
                    // Clears any leftover file and rows under this name before the task is
                    // created.
                    deleteTaskAndFile(id);

                    // Takes the next priority; if create returns null, nothing is added or
                    // started.
                    task = DownloaderTask.create(id, url, hash, size, nextTaskIndex++);
                    if (null != task) {
                        task.initParts();
                        synchronized (taskMap) {
                            taskMap.put(task.getFileName(), task);
                        }
                        DownloadHelper.startDownload(task.getFileName());
                        scheduleCheck();
                    }
                }
            }
        });
    }

    public void pauseTask(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }

        // The lookup runs on the caller's thread, while the status change is posted so it runs
        // between passes.
        final DownloaderTask task = getTask(filename);
        LogSettings.logObjectTagged(TAG, "pauseTask() " + filename + " task:" + task);
        if (null != task) {
            checkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mHasInit) {
                        LogSettings.infoTagged(TAG, "pauseTask() not init");
                        return;
                    }

                    // scheduleTask never picks up status 3, so the task stays paused until
                    // resumeTask, and the check fills the freed slot.
                    task.pause(3, EventType.EVENT_SINGLE_PAUSE);
                    scheduleCheck();
                }
            });
        }
    }

    public void resumeTask(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        final DownloaderTask task = getTask(filename);
        LogSettings.logObjectTagged(TAG, "resumeTask() task:" + task);
        if (null != task) {
            checkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mHasInit) {
                        LogSettings.infoTagged(TAG, "resumeTask() not init");
                        return;
                    }

                    // Back to status 1, so the next pass may start it if a slot is free.
                    task.pause(1, EventType.EVENT_SINGLE_READY);
                    scheduleCheck();
                }
            });
        }
    }

    public void deleteTask(final String fileName, final boolean postUI,
                            final boolean bwithfile) {
        LogSettings.logObjectTagged(TAG, "deleteTask() fileName:" + fileName + " noti:" + postUI + " delFile:" + bwithfile);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        checkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mHasInit) {
                    LogSettings.infoTagged(TAG, "deleteTask() not init");
                    return;
                }
                DownloaderTask task = taskMap.get(fileName);
                // A running task is stopped even without postUI, so it stops writing the file.
                if (task != null && (postUI || task.enabled)) {
                    // Status 6 is never scheduled, so later passes drop the task from the active
                    // list.
                    task.pause(6, EventType.EVENT_SINGLE_DELETING);
                } else if (postUI) {
                    // With no task in the map, the UI still gets the deleting and deleted events
                    // by file name.
                    EventBus.getDefault().post(new DownloadEvent(EventType.EVENT_SINGLE_DELETING, fileName));
                }
                // bwithfile decides whether the file on disk is removed along with the rows.
                if (!bwithfile) {
                    deleteTaskRecord(fileName);
                } else {
                    deleteTaskAndFile(fileName);
                }
                synchronized (taskMap) {
                    taskMap.remove(fileName);
                }
                if (postUI) {
                    if (task != null) {
                        EventBus.getDefault().post(new DownloadEvent(EventType.EVENT_SINGLE_DELETED, task));
                    } else {
                        EventBus.getDefault().post(new DownloadEvent(EventType.EVENT_SINGLE_DELETED, fileName));
                    }
                }
                // Lets the next pass fill the slot the task may have held.
                scheduleCheck();
            }
        });
    }

    /**
     * An allow of 1 lets the tasks use mobile data and 2 forbids it, as scheduleTask reads them;
     * each value is saved to the database before the check runs again.
     */
    public void setAllowNetData(final List<DownloaderTask> tasks,
                                 final int allow) {
        if (null != tasks && !tasks.isEmpty()) {
            checkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mHasInit) {
                        LogSettings.infoTagged(TAG, "setAllowNetData() not init");
                        return;
                    }

                    for (DownloaderTask task : tasks) {
                        if (task != null) {
                            task.allowNetData = allow;
                            DownloadDaoHelper.saveTask(task);
                        }
                    }

                    scheduleCheck();
                }
            });
        } else {
            LogSettings.logObjectTagged(TAG, "setAllowNetData() tasks isEmpty");
        }
    }

    /**
     * Hashing runs on md5Thread so a large file does not hold up scheduling. The status is checked
     * again when the job runs, so a task paused or deleted meanwhile is not hashed. The check is
     * scheduled at once, without waiting for the hash.
     */
    protected void checkMd5Async(final DownloaderTask task) {
        if (null == task) {
            LogSettings.infoTagged(TAG, "checkMd5() task == null ");
            return;
        }

        md5Handler.post(new Runnable() {
            @Override
            public void run() {
                LogSettings.logObjectTagged(TAG, "checkMd5() " + task.toString());
                if (task.status == 4) {
                    checkMd5(task);
                }
            }
        });

        scheduleCheck();
    }

    /**
     * Only a change from the cached type starts a pass, and the pass reads the network itself
     * instead of using event.netType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (null != event) {
            LogSettings.logObjectTagged(TAG, "NetWorkChangeEvent checkTask=" + (netState != event.netType));
            if (netState != event.netType) {
                scheduleCheck();
            }
        }
    }

    public void showNetDataDialog(final Context context, List<DownloaderTask> tasks) {
        // No dialog while no activity is active, while another dialog is pending, or without
        // tasks.
        if (BaseActivity.activeCount == 0 || !dialogMap.isEmpty() || context == null || tasks == null || tasks.isEmpty()) {
            return;
        }

        // Copied so later changes to the caller's list do not change what the answer applies to.
        List<DownloaderTask> netDownTaskList = new ArrayList<DownloaderTask>(tasks);
        long totalFileSize = 0;
        for (DownloaderTask task : netDownTaskList) {
            if (task != null) {
                // Adds up remaining bytes and skips tasks with nothing left: 100 MB with 40 MB
                // done, plus 50 MB fully done, gives 60 MB. Nothing is shown when the sum is 0.
                long currentSize = task.getTotalSize() - task.getDownloadedSize();
                if (currentSize > 0) {
                    totalFileSize += currentSize;
                }
            }
        }
        if (totalFileSize > 0) {
            // The current time in ms is the dialog key; the handler below matches replies by this
            // key and the manager's hashCode, both passed to the dialog.
            String timeStr = String.valueOf(System.currentTimeMillis());
            if (dialogMap.get(timeStr) != null) {
                LogSettings.infoTagged(TAG, "mDialogMap has key");
                return;
            }
            dialogMap.put(timeStr, netDownTaskList);

            AlertDialogActivity.start(
                    context,
                    context.getString(R.string.net_data_hint),
                    TextFormatter.formatResString(R.string.net_data_desc, TextFormatter.formatFileSize(totalFileSize)),
                    context.getString(R.string.net_data_ok),
                    context.getString(R.string.net_data_cancel),
                    DownloaderManager.getInstance().hashCode(),
                    timeStr, 0);
        }
    }

    public void showSdcardFullDialog(final Context context, long fileSpace) {
        if (BaseActivity.activeCount == 0 || context == null) {
            return;
        }

        String alertContent = "";
        // A positive size is shown in the message; otherwise a generic text is used.
        if (fileSpace > 0) {
            alertContent = TextFormatter.formatResString(R.string.sdcard_full_dialog_content_2, TextFormatter.formatFileSize(fileSpace));
        } else {
            alertContent = TextFormatter.getAppString(R.string.sdcard_full_dialog_content_1);
        }
        AlertDialogActivity.start(
                context,
                TextFormatter.getAppString(R.string.sdcard_full_dialog_title),
                alertContent,
                TextFormatter.getAppString(R.string.i_see),
                null,
                0, null, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRecord eventRecord) {
        // Replies are matched on the manager's hashCode carried in timestamp and on the dialog key
        // carried in label; anything else belongs to another dialog.
        if (DownloaderManager.getInstance().hashCode() != eventRecord.timestamp
                || TextUtils.isEmpty(eventRecord.label)) {
            return;
        }
        List<DownloaderTask> downList = dialogMap.remove(eventRecord.label);
        if (downList == null || downList.isEmpty()) {
            LogSettings.logFormat("onEventMainThread AlertDialogEvent list.isEmpty()");
            return;
        }
        // One answer settles all pending dialogs, so the other entries are dropped.
        dialogMap.clear();
        // OK allows mobile data for the listed tasks and Cancel forbids it; a dismissal leaves the
        // allowance unchanged and only runs the check again.
        switch (eventRecord.result) {
            case EVENT_OK:
                DownloaderManager.getInstance().setAllowNetData(downList, 1);
                break;
            case EVENT_CANCEL:
                DownloaderManager.getInstance().setAllowNetData(downList, 2);
                break;
            case EVENT_DISMISS:
                DownloaderManager.getInstance().scheduleCheck();
                break;
        }
    }
}
