/*
 * Keeps the app's in-memory cache of download records in step with the stored records, the
 * lower-level downloader and the UI. One background HandlerThread runs store writes, startup
 * reconciliation and click handling in the order they are posted. EventBus delivers install and
 * downloader events on the main thread. Both sides read and change two synchronized maps that hold
 * the same records, one keyed by id and one by file name. init() must run first: it rebuilds the
 * maps from the store, discards stale records and orphan files, and only then starts the
 * downloader.
 */
package com.evteria.knights.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.broadcast.event.AppInstallEvent;
import com.evteria.knights.download.DownloadInfo.DownloadStatus;
import com.evteria.knights.download.DownloadTask.TaskState;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.friendinvite.FriendInvitePresenter;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.CpuInfo;
import com.evteria.knights.util.FileUtils;
import com.evteria.knights.util.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManager {
    private static final String TAG = "knightsDownloader DownloadManager->";

    /**
     * Records keyed by getId(); getInfoById, getInfoMap and the install-event lookup read this
     * map. Collections.synchronizedMap locks each single call, but copying or iterating still
     * needs synchronized on the map, as onEventMainThread(AppInstallEvent) does.
     */
    private Map<Long, DownloadInfo> infoById;
    /**
     * Holds the same records, keyed by getFileName() rather than by package name, whatever the
     * field and parameter names say. Downloader events carry that file name as taskId, and init
     * deletes any file in the download directory whose name is not a key here. Both maps must
     * change together, as removeInfo and onClickDownload do.
     */
    private Map<String, DownloadInfo> infoByPackage;
    /**
     * One background thread: every runnable posted to handler runs here one at a time, in post
     * order. Store writes queued by saveInfo, deleteInfo and the event handlers therefore never
     * run in parallel with init's reconciliation or a click.
     */
    private HandlerThread workerThread;
    private Handler handler;

    /**
     * Private, so the holder below is the only creator. The worker thread is started before the
     * Handler is built, because getLooper() only returns the looper of a started thread.
     */
    private DownloadManager() {
        infoById = Collections.synchronizedMap(new ArrayMap<Long, DownloadInfo>());
        infoByPackage = Collections.synchronizedMap(new ArrayMap<String, DownloadInfo>());
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    /**
     * The JVM initializes this holder class on the first call to getInstance(), so the single
     * instance and its thread are created lazily and only once, with no explicit locking.
     */
    private static class InstanceHolder {
        protected static DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must be called before downloads are used: it subscribes to EventBus and queues the startup
     * reconciliation that later lookups depend on. The isRegistered check stops a second call from
     * registering twice, which EventBus rejects with an exception. The reconciliation itself is
     * queued again on every call.
     */
    public void init() {
        LogSettings.logObjectTagged(TAG, "init()");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Clamps the core count into the range 2..6: 1 core gives 2, 4 cores give 4, 8
                // cores give 6.
                DownloaderTask.MAX_CONCURRENT_PARTS = Math.max(2, Math.min(CpuInfo.countCpuCores(), 6));

                List<DownloadInfo> delList = new ArrayList<>();
                // Downloader task rows and stored records are both loaded up front; each record is
                // later matched to its task by equal file name.
                List<DownloaderTask> tasks = DownloadDaoHelper.queryAllTasks();
                List<DownloadInfo> list = DownloadInfoStore.loadAll();
                for (DownloadInfo info : list) {
                    int versionCode = DownloadHelper.getInstalledVersionCode(info.getPackageName());
                    // The installed app is at least as new as the recorded download, so the
                    // download itself is no longer needed. For example, installed 120 against
                    // recorded 110 takes this branch, while installed 100 against 110 goes to the
                    // else branch.
                    if (versionCode >= info.getVersionCode()) {
                        // 已安装的版本不低于记录的版本，清理下载任务
                        LogSettings.logObjectTagged(TAG, "init() versionCode:[" + versionCode + " - " + info.getVersionCode() + "] "
                                + info.getDownloadStatus());
                        // A finished download keeps its file and loses only the task row; an
                        // unfinished one also loses its partial file.
                        if (info.isFinished()) {
                            DownloaderManager.getInstance().deleteTaskRecord(info.getFileName());
                        } else {
                            DownloaderManager.getInstance().deleteTaskAndFile(info.getFileName());
                        }
                        // Records hidden from the list are dropped entirely; visible ones are kept
                        // but rewritten to describe the installed version.
                        if (info.getDownloadStatus() == DownloadStatus.STATUS_HIDE_IN_LIST) {
                            delList.add(info);
                        } else {
                            info.setVersionCode(versionCode);
                            info.setVersionName(DownloadHelper.getInstalledVersionName(info.getPackageName()));
                            // Saves only when the status actually changes, so repeated startups do
                            // not rewrite unchanged records.
                            if (info.getDownloadStatus() != DownloadStatus.STATUS_HAS_INSTALLED) {
                                info.setDownloadStatus(DownloadInfo.DownloadStatus.STATUS_HAS_INSTALLED);
                                DownloadInfoStore.save(info);
                            }
                            info.setTaskStatus(TaskState.INSTALLED);
                        }

                    } else {
                        if (info.isFinished()) {
                            // A finished record counts only while its file is still present, and
                            // then the task row is no longer needed. Without the file the record
                            // becomes NOTSET, and a hidden one is dropped.
                            if (DownloadHelper.isDownloaded(info.getFileName())) {
                                info.setTaskStatus(TaskState.FINISHED);
                                DownloaderManager.getInstance().deleteTaskRecord(info.getFileName());
                            } else {
                                info.setTaskStatus(TaskState.NOTSET);
                                if (info.getDownloadStatus() == DownloadStatus.STATUS_HIDE_IN_LIST) {
                                    delList.add(info);
                                }
                            }
                        } else {
                            // An unfinished record without error status is kept only when a
                            // downloader task with the same file name exists; the first match
                            // found is used.
                            if (info.getDownloadStatus() != DownloadStatus.STATUS_ERROR) {
                                DownloaderTask task = null;
                                for (DownloaderTask i : tasks) {
                                    if (info.getFileName().equals(i.getFileName())) {
                                        task = i;
                                        break;
                                    }
                                }
                                if (task != null) {
                                    // Maps the downloader's numeric task status to a TaskState: -1
                                    // becomes CHECKING_PKG with a failed check as the last action,
                                    // 0 to 2 become WAITING, 3 becomes PAUSEED, 4 and 5 become
                                    // CHECKING_PKG, and 6 drops the record. Any other value leaves
                                    // the task status as loaded.
                                    switch (task.getStatus()) {
                                        case -1:
                                            info.setTaskStatus(TaskState.CHECKING_PKG);
                                            info.setLastAction(DownloadAction.CheckingPkgFail);
                                            break;
                                        case 0:
                                        case 1:
                                        case 2:
                                            info.setTaskStatus(TaskState.WAITING);
                                            break;
                                        case 3:
                                            info.setTaskStatus(TaskState.PAUSEED);
                                            break;
                                        case 4:
                                        case 5:
                                            info.setTaskStatus(TaskState.CHECKING_PKG);
                                            break;
                                        case 6:
                                            delList.add(info);
                                            break;
                                        default:
                                            break;
                                    }

                                } else {
                                    // There is no task to resume, so the stored record is dropped.
                                    delList.add(info);
                                }
                            } else {
                                // An error record keeps ERROR status, but its task and partial
                                // file are removed, so the ERROR case of a later click starts
                                // over.
                                info.setTaskStatus(TaskState.ERROR);
                                DownloaderManager.getInstance().deleteTaskAndFile(info.getFileName());
                            }
                        }
                    }
                    // Only records that survive reconciliation enter the maps, and the orphan-file
                    // sweep below checks against exactly these.
                    if (!delList.contains(info)) {
                        LogSettings.logObjectTagged(TAG, "init() " + info);
                        infoById.put(info.getId(), info);
                        infoByPackage.put(info.getFileName(), info);
                    }
                }
                LogSettings.logObjectTagged(TAG, "init() delList:" + delList.size());
                // Dropped records are removed from the store in one batch after the loop.
                DownloadInfoStore.deleteAll(delList);

                // Sweeps the download directory and deletes every entry whose name is not a key in
                // infoByPackage. listFiles() returns null on an I/O error, and the check below
                // treats that like an empty directory.
                File file = new File(DownloadHelper.getDownloadDir());
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length != 0) {
                        for (File f : files) {
                            if (infoByPackage.get(f.getName()) == null) {
                                FileUtils.delete(f);
                                LogSettings.logObjectTagged(TAG, "init() deleted file " + f.getAbsolutePath() + " " + infoByPackage.size());
                            }
                        }
                    }
                }
                // The downloader starts last, after the maps are filled. Its event handlers below
                // delete any task whose taskId has no entry in infoByPackage, so starting it
                // earlier could delete tasks whose records are still loading.
                DownloaderManager.getInstance().init();
            }
        });
    }

    /**
     * Looks up by file name, because infoByPackage is keyed by getFileName().
     */
    public boolean hasInfo(String packagename) {
        return infoByPackage.containsKey(packagename);
    }

    /**
     * Returns null when no record with this id is cached, for example before init's reconciliation
     * has run on the worker thread.
     */
    public DownloadInfo getInfoById(long gameId) {
        return infoById.get(gameId);
    }

    public DownloadInfo getInfoByPackage(String packageName) {
        return infoByPackage.get(packageName);
    }

    /**
     * This returns the live map, not a copy, so callers see and can change the cache. Copying or
     * iterating it must hold the map's lock.
     */
    public Map<Long, DownloadInfo> getInfoMap() {
        return infoById;
    }

    /**
     * Both overloads only convert the game data into a DownloadInfo; all the work happens in
     * onClickDownload.
     */
    public void startDownload(final Context context, GameInfoData item) {
        DownloadInfo info = DownloadInfo.fromGameInfo(item);
        onClickDownload(context, info);
    }


    public void startDownload(Context context, GameInfoActData item) {
        DownloadInfo info = DownloadInfo.fromGameActInfo(item);
        onClickDownload(context, info);
    }

    /**
     * Handles a click on a download button: depending on the cached record's TaskState, it pauses,
     * resumes, installs, launches or restarts the download. Invalid input is ignored. Everything
     * else runs on the worker thread, so this method returns before anything happens, and results
     * reach the UI through EventBus events.
     */
    public void onClickDownload(final Context context, final DownloadInfo info) {
        if (!DownloadInfo.isValid(info)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo item = DownloadManager.getInstance().getInfoById(info.getId());// 下载列表中的info
                // The fresh info replaces the cached record when none is cached, or when the
                // cached one finished downloading a lower version code; for example, a finished
                // version 10 and a fresh version 11 start a new download. Free space is checked
                // against the APK size only in this branch, and the click ends if the check fails.
                if (item == null || (item.isFinished() && info.getVersionCode() > item.getVersionCode())) {   //老版本文件的info
                    // 直接弹起该Info对应的下载
                    LogSettings.infoTagged(TAG, "onClickDownload() new info");
                    item = info;
                    if (!DownloadHelper.checkSpaceForDownload(context, item.getApkSize())) {
                        return;
                    }
                }
                // Checked again because item may now be the cached record rather than the argument
                // validated above.
                if (!DownloadInfo.isValid(item)) {
                    LogSettings.infoTagged(TAG, "onClickDownload() illegal " + item);
                    return;
                }
                LogSettings.logObjectTagged(TAG, "onClickDownload() " + item.toString());
                // A null task status skips the switch and goes straight to the install-or-download
                // step below. In each case, a missing downloader task means the cached record is
                // stale, so it is removed and the fresh info takes its place.
                if (item.getTaskStatus() != null) {
                    // 状态为“未设置”或“安装结束”的话，都先清一下
                    DownloaderTask task = DownloaderManager.getInstance().getTask(item.getFileName());
                    LogSettings.logObjectTagged(TAG, "onClickDownload() task = " + task);
                    switch (item.getTaskStatus()) {
                        // NOTSET clears any leftover task and record and starts over with the
                        // fresh info.
                        case NOTSET:
                            if (task != null) {
                                DownloaderManager.getInstance().deleteTask(item.getFileName(), false, true);
                            }
                            removeInfo(item);
                            item = info;
                            break;
                        case WAITING:
                            if (task == null) {
                                removeInfo(item);
                                item = info;
                            } else {
                                // DownloadHelper.startDownload is tried first; if it returns
                                // false, the task is paused instead. Either way the click ends
                                // here.
                                if (!DownloadHelper.startDownload(item.getFileName())) {
                                    DownloaderManager.getInstance().pauseTask(item.getFileName());
                                }
                                return;
                            }
                            break;
                        // A click on a running download pauses it.
                        case DOWNLOADING:
                            if (task == null) {
                                removeInfo(item);
                                item = info;
                            } else {
                                DownloaderManager.getInstance().pauseTask(item.getFileName());
                                return;
                            }
                            break;
                        case PAUSEED:
                            if (task == null) {
                                removeInfo(item);
                                item = info;
                            } else {
                                // Goes ahead only if canStartDownload allows it; when
                                // DownloadHelper.startDownload returns false, the task is resumed
                                // through the downloader directly.
                                if (DownloadHelper.canStartDownload(context, item.getFileName())) {
                                    if (!DownloadHelper.startDownload(item.getFileName())) {
                                        DownloaderManager.getInstance().resumeTask(item.getFileName());
                                    }
                                }
                                return;
                            }
                            break;
                        // A click does nothing while the package is being checked.
                        case CHECKING_PKG:
                            if (task == null) {
                                removeInfo(item);
                                item = info;
                            } else {
                                return;
                            }
                            break;
                        // If the file is still on disk, the click installs it; otherwise the
                        // record and task are cleared and the download restarts.
                        case FINISHED:
                            if (DownloadHelper.isDownloaded(item.getFileName())) {
                                DownloadHelper.installApk(item, DownloadHelper.getDownloadPath(item.getFileName()));
                                return;
                            } else {
                                removeInfo(item);
                                DownloaderManager.getInstance().deleteTask(item.getFileName(), false, true);
                                item = info;
                            }
                            break;
                        case ERROR:
                            removeInfo(item);
                            DownloaderManager.getInstance().deleteTask(item.getFileName(), false, true);
                            item = info;
                            break;
                        // Every INSTALLED path deletes the task first. If the installed app is at
                        // least the record's version, the click launches it. Otherwise a finished
                        // file that is still present is installed, and failing that the download
                        // restarts with the fresh info.
                        case INSTALLED:
                            DownloaderManager.getInstance().deleteTask(item.getFileName(), false, false);
                            if (DownloadHelper.getInstalledVersionCode(item.getPackageName()) >= item.getVersionCode()) {
                                DownloadHelper.launchApp(item.getPackageName());
                                return;
                            }

                            if (item.isFinished() && DownloadHelper.isDownloaded(item.getFileName())) {
                                DownloadHelper.installApk(item, DownloadHelper.getDownloadPath(item.getFileName()));
                                return;
                            } else {
                                removeInfo(item);
                                DownloaderManager.getInstance().deleteTask(item.getFileName(), false, true);
                                item = info;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Last step for any path that did not return: an app already installed at this
                // version or newer is launched instead of downloaded.
                if (DownloadHelper.getInstalledVersionCode(item.getPackageName()) >= item.getVersionCode()) { // 直接打开
                    item.setTaskStatus(TaskState.INSTALLED);
                    DownloadHelper.launchApp(item.getPackageName());
                } else {

                    // Marks the record WAITING with BeginDownload and saves it before the download
                    // is queued. The save runs directly, since this code already runs on the
                    // worker thread that saveInfo would post to.
                    item.setTaskStatus(TaskState.WAITING);
                    item.setLastAction(DownloadAction.BeginDownload);
                    DownloadInfoStore.save(item);
                    // Both maps are filled before downloadFile is called. The event handlers
                    // below look the record up by task id and delete any task they cannot match,
                    // so starting the download first could let an early event delete the new task.
                    infoById.put(item.getId(), item);
                    infoByPackage.put(item.getFileName(), item);
                    DownloaderManager.getInstance().downloadFile(item.getFileName(), item.getHttpUrl(), item.getApkHash(), item.getApkSize());
                    // 有邀请码，且下载了，标记
                    NewUserTask nut = InvitedFriendTaskManager.getInstance().getTask();
                    // Reports the download to the invite program only when a current new-user task
                    // exists, is enabled and has not expired.
                    if (nut != null && nut.isEnabled() && !nut.isExpired()) {
                        FriendInvitePresenter.reportDownload(item.getId());
                    }
                }
            }
        });
    }

    /**
     * Drops a record from both in-memory maps only; the stored row is untouched. Null is ignored.
     */
    private void removeInfo(DownloadInfo info) {
        if (info != null) {
            infoById.remove(info.getId());
            infoByPackage.remove(info.getFileName());
        }
    }

    /**
     * Queues the write on the worker thread, so it runs after earlier posted work and never on the
     * caller's thread. The record is written as it is when the runnable runs, not as it was when
     * this method was called.
     */
    public void saveInfo(final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfoStore.save(info);
            }
        });
    }

    /**
     * Batch form of saveInfo, with the same ordering on the worker thread.
     */
    public void saveInfos(final List<DownloadInfo> infos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfoStore.saveAll(infos);
            }
        });
    }

    /**
     * Deletes only the stored row, asynchronously; the cached maps do not change here.
     */
    public void deleteInfo(final long id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfoStore.deleteById(id);
            }
        });
    }

    /**
     * Removes a download at the user's request: reports REMOVE, deletes the task, hides the record
     * and deletes its stored row, then refreshes notifications and broadcasts the game id. The
     * record stays in both maps here; the DELETING/DELETED handler below removes it once it sees
     * STATUS_HIDE_IN_LIST. Null is ignored.
     */
    public void removeDownload(DownloadInfo info) {
        if (info != null) {
            DownloadStatusReporter.getInstance().postEvent(DownloadAction.REMOVE, info);
            DownloaderManager.getInstance().deleteTask(info.getFileName(), true, true);
            info.setDownloadStatus(DownloadStatus.STATUS_HIDE_IN_LIST);
            deleteInfo(info.getId());
            DownloadNotificationManager.getInstance().scheduleUpdate();
            EventBus.getDefault().post(new GameIdWrapper(info.getId()));
        }
    }

    /**
     * Runs on the main thread and keeps cached records in step with installs and uninstalls that
     * happen outside this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppInstallEvent event) {
        if (event != null && !TextUtils.isEmpty(event.packageName)) {
            LogSettings.logObjectTagged(TAG, "AppInstallEvent " + event.packageName + " " + event.status);
            DownloadInfo di = null;
            Map<Long, DownloadInfo> tempMap;
            // Copies the map under its lock so the search below cannot clash with changes from the
            // worker thread. When several records share the package, the last one met in the
            // copy's iteration order wins.
            synchronized (infoById) {
                tempMap = new HashMap<>(infoById);
            }
            Collection<DownloadInfo> list = tempMap.values();
            for (DownloadInfo info : list) {
                if (event.packageName.equals(info.getPackageName())) {
                    di = info;
                }
            }
            if (di == null) {
                LogSettings.logObjectTagged(TAG, "AppInstallEvent DownloadInfo null");
                return;
            } else {
                LogSettings.logObjectTagged(TAG, "AppInstallEvent DownloadInfo " + di.toString());
            }
            switch (event.status) {
                case PACKAGE_INSTALLED:
                    // Only a completed download counts; installing some other build while the
                    // download is unfinished is ignored.
                    if (di.getTaskStatus() != TaskState.FINISHED) {
                        // 没完成下载时安装了，pass！
                        break;
                    }
                    // An installed version older than the record, for example 5 against 6, leaves
                    // the record FINISHED so its APK can still be installed.
                    if (DownloadHelper.getInstalledVersionCode(di.getPackageName()) < di.getVersionCode()) {
                        break;
                    }

                    di.setTaskStatus(TaskState.INSTALLED);
                    di.setDownloadStatus(DownloadStatus.STATUS_HAS_INSTALLED);
                    di.setLastAction(DownloadAction.InstallFinish);
                    saveInfo(di);
                    EventBus.getDefault().post(new DownloadTask(TaskState.INSTALLED, di));
                    // The downloaded APK is removed or kept according to the getRemoveInstalledApk
                    // setting.
                    DownloaderManager.getInstance().deleteTask(di.getFileName(), true, AppSettings.getInstance().getRemoveInstalledApk());
                    break;
                case PACKAGE_UNINSTALLED:
                    // Only records in the INSTALLED state react to an uninstall.
                    if (di.getTaskStatus() != TaskState.INSTALLED) {
                        // 未安装却收到卸载的消息
                        break;
                    }
                    // If the APK is still on disk, the record goes back to FINISHED so the next
                    // click installs it. Otherwise it becomes NOTSET, and a hidden record leaves
                    // the cache.
                    if (DownloadHelper.isDownloaded(di.getFileName())) {
                        LogSettings.logObjectTagged(TAG, "AppInstallEvent info file exists");
                        di.setTaskStatus(TaskState.FINISHED);
                        EventBus.getDefault().post(new DownloadTask(di.getTaskStatus(), di));
                    } else {
                        LogSettings.logObjectTagged(TAG, "AppInstallEvent info file not exists");
                        di.setTaskStatus(TaskState.NOTSET);
                        if (di.getDownloadStatus() == DownloadStatus.STATUS_HIDE_IN_LIST) {
                            removeInfo(di);
                        }
                        EventBus.getDefault().post(new DownloadTask(di.getTaskStatus(), di));
                    }
                    break;
            }
        } else {
            LogSettings.logObjectTagged(TAG, "AppInstallEvent null");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DownloadEvent event) {
        if (event == null) {
            return;
        }
        DownloadInfo info;
        switch (event.eventType) {
            case EVENT_SINGLE_CREATE:
            case EVENT_SINGLE_READY:
                // An empty taskId cannot identify a record, so the event is ignored.
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                LogSettings.logObjectTagged(TAG, "DownloaderEvent WAITING info == " + info);
                if (info != null) {
                    info.setTaskStatus(TaskState.WAITING);
                    // Saves only on a change, so a stream of these events writes at most once.
                    if (info.getDownloadStatus() != DownloadStatus.STATUS_IN_QUEUE) {
                        info.setDownloadStatus(DownloadStatus.STATUS_IN_QUEUE);
                        saveInfo(info);
                    }
                    // Progress is recomputed from the event's byte counts, and the event's
                    // progress field is stored as speed.
                    info.percent = DownloadHelper.calcProgress(event.downloadedSize, event.totalSize);
                    info.speed = event.progress;
                    // The notification refresh is skipped when getNetworkType() returns 2.
                    if (DownloadHelper.getNetworkType() != 2) {
                        DownloadNotificationManager.getInstance().scheduleUpdate();
                    }
                    // A task that is queued again is taken off the error notifications.
                    DownloadNotificationManager.getInstance().removeErrorTask(info.getId());
                    EventBus.getDefault().post(new DownloadTask(TaskState.WAITING, info));
                } else {
                    // No cached record owns this task, so it is deleted; the last argument is
                    // always true in this branch.
                    DownloaderManager.getInstance().deleteTask(event.taskId, false, info == null);
                }
                break;
            case EVENT_SINGLE_STARTED:
            case EVENT_SINGLE_UPDATE:
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                // STARTED also records BeginDownload and the queued status; UPDATE only refreshes
                // task state, progress and speed.
                if (event.eventType == DownloadEvent.EventType.EVENT_SINGLE_STARTED) {
                    LogSettings.logObjectTagged(TAG, "DownloaderEvent DOWNLOADING info == " + info);
                    if (info != null) {
                        info.setLastAction(DownloadAction.BeginDownload);
                    }
                }
                if (info != null) {
                    info.setTaskStatus(TaskState.DOWNLOADING);
                    if (event.eventType == DownloadEvent.EventType.EVENT_SINGLE_STARTED) {
                        if (info.getDownloadStatus() != DownloadStatus.STATUS_IN_QUEUE) {
                            info.setDownloadStatus(DownloadStatus.STATUS_IN_QUEUE);
                            saveInfo(info);
                        }
                    }
                    info.percent = DownloadHelper.calcProgress(event.downloadedSize, event.totalSize);
                    info.speed = event.progress;
                    DownloadNotificationManager.getInstance().scheduleUpdate();
                    EventBus.getDefault().post(new DownloadTask(TaskState.DOWNLOADING, info));
                } else {
                    DownloaderManager.getInstance().deleteTask(event.taskId, false, info == null);
                }
                break;
            // A pause keeps the record queued with its progress and records DownloadPause.
            case EVENT_SINGLE_PAUSE:
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                LogSettings.logObjectTagged(TAG, "DownloaderEvent PAUSEED info == " + info);
                if (info != null) {
                    info.setTaskStatus(TaskState.PAUSEED);
                    info.setLastAction(DownloadAction.DownloadPause);
                    if (info.getDownloadStatus() != DownloadStatus.STATUS_IN_QUEUE) {
                        info.setDownloadStatus(DownloadStatus.STATUS_IN_QUEUE);
                        saveInfo(info);
                    }
                    info.percent = DownloadHelper.calcProgress(event.downloadedSize, event.totalSize);
                    info.speed = event.progress;
                    DownloadNotificationManager.getInstance().scheduleUpdate();
                    EventBus.getDefault().post(new DownloadTask(TaskState.PAUSEED, info));
                } else {
                    DownloaderManager.getInstance().deleteTask(event.taskId, false, info == null);
                }
                break;
            // While the downloaded package is checked, the record shows CHECKING_PKG.
            case EVENT_SINGLE_CHECKING_PKG:
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                LogSettings.logObjectTagged(TAG, "DownloaderEvent CHECKING_PKG info == " + info);
                if (info != null) {
                    info.setTaskStatus(TaskState.CHECKING_PKG);
                    info.setLastAction(DownloadAction.CheckingPkg);
                    if (info.getDownloadStatus() != DownloadStatus.STATUS_IN_QUEUE) {
                        info.setDownloadStatus(DownloadStatus.STATUS_IN_QUEUE);
                        saveInfo(info);
                    }
                    info.percent = DownloadHelper.calcProgress(event.downloadedSize, event.totalSize);
                    info.speed = event.progress;
                    DownloadNotificationManager.getInstance().scheduleUpdate();
                    EventBus.getDefault().post(new DownloadTask(TaskState.CHECKING_PKG, info));
                } else {
                    DownloaderManager.getInstance().deleteTask(event.taskId, false, info == null);
                }
                break;
            // A finished download is either found to be installed already, or becomes FINISHED and
            // is handed to the installer.
            case EVENT_SINGLE_FINISH:
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                LogSettings.logObjectTagged(TAG, "DownloaderEvent FINISHED info == " + info);

                if (info != null) {
                    // info is assigned in several cases, so it is not effectively final; the
                    // runnables capture this final copy instead.
                    final DownloadInfo finishedInfo = info;
                    DownloadNotificationManager.getInstance().scheduleUpdate();
                    // The installed app is already at least the downloaded version, for example
                    // installed 20 against record 20, so nothing is installed.
                    if (DownloadHelper.getInstalledVersionCode(info.getPackageName()) >= info.getVersionCode()) {
                        // 已装新版了，不用更新了
                        info.setTaskStatus(TaskState.INSTALLED);
                        // Only a record not yet isFinished() is marked installed and saved, and
                        // has its task deleted on the worker thread, keeping or removing the APK
                        // according to getRemoveInstalledApk.
                        if (!info.isFinished()) {
                            // 正常下载没有安装才需要
                            info.setDownloadStatus(DownloadStatus.STATUS_HAS_INSTALLED);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadInfoStore.save(finishedInfo);
                                    DownloaderManager.getInstance().deleteTask(finishedInfo.getFileName(), true, AppSettings.getInstance().getRemoveInstalledApk());
                                }
                            });
                        } else if (info.getDownloadStatus() == DownloadStatus.STATUS_HIDE_IN_LIST) {
                            // A record that had already finished and is hidden leaves the cache.
                            removeInfo(info);
                        }
                    } else {
                        info.setTaskStatus(TaskState.FINISHED);
                        info.setLastAction(DownloadAction.DownloadFinish);
                        // Only a record not yet isFinished() is marked STATUS_FINISHED, saved, and
                        // has its task entry deleted on the worker thread. It is then passed to
                        // the installer if the file exists.
                        if (!info.isFinished()) {
                            info.setDownloadStatus(DownloadStatus.STATUS_FINISHED);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadInfoStore.save(finishedInfo);
                                    DownloaderManager.getInstance().deleteTask(event.taskId, false, false);
                                }
                            });
                            if (DownloadHelper.isDownloaded(info.getFileName())) {
                                DownloadHelper.installApk(info, DownloadHelper.getDownloadPath(info.getFileName()));
                            }
                        }
                    }
                    // Broadcasts whichever state the branches above settled on, INSTALLED or
                    // FINISHED.
                    EventBus.getDefault().post(new DownloadTask(info.getTaskStatus(), info));
                } else {
                    DownloaderManager.getInstance().deleteTask(event.taskId, false, info == null);
                }
                break;
            // Both delete events reset the record to NOTSET, and a record hidden by removeDownload
            // is dropped from the maps here. Unknown task ids are ignored rather than deleted
            // again.
            case EVENT_SINGLE_DELETING:
            case EVENT_SINGLE_DELETED:
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                LogSettings.logObjectTagged(TAG, "DownloaderEvent " + event.eventType + " info == " + info);
                if (info != null) {
                    info.setTaskStatus(TaskState.NOTSET);
                    if (info.getDownloadStatus() == DownloadStatus.STATUS_HIDE_IN_LIST) {
                        removeInfo(info);
                    }
                    EventBus.getDefault().post(new DownloadTask(TaskState.NOTSET, info));
                    DownloadNotificationManager.getInstance().scheduleUpdate();
                }
                break;
            case EVENT_SINGLE_ERROR:
                if (TextUtils.isEmpty(event.taskId)) {
                    return;
                }
                info = getInfoByPackage(event.taskId);
                LogSettings.logObjectTagged(TAG, "DownloaderEvent EVENT_ERROR info == " + info);
                if (info != null) {
                    final DownloadInfo errorInfo = info;
                    info.setTaskStatus(TaskState.ERROR);
                    info.setLastAction(DownloadAction.CheckingPkgFail);
                    // The first error saves STATUS_ERROR and deletes the task on the worker
                    // thread; later error events for the same record only refresh the notification
                    // and broadcast.
                    if (info.getDownloadStatus() != DownloadStatus.STATUS_ERROR) {
                        info.setDownloadStatus(DownloadStatus.STATUS_ERROR);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadInfoStore.save(errorInfo);
                                DownloaderManager.getInstance().deleteTask(event.taskId, false, true);
                            }
                        });
                    }
                    // Adds the task to the error notifications on each error event; a later
                    // WAITING event removes it again.
                    DownloadNotificationManager.getInstance().addErrorTask(info);
                    EventBus.getDefault().post(new DownloadTask(TaskState.ERROR, info));
                } else {
                    DownloaderManager.getInstance().deleteTask(event.taskId, false, info == null);
                }
                break;
            // On a mobile connection, asks the user to allow mobile data for the listed tasks
            // whose getAllowNetData() is 0. The dialog is skipped when no task qualifies.
            case EVENT_MULTI_NOTIFY_ASK_FOR_DATA:
                if (event.tasks != null && !event.tasks.isEmpty() && AppUtils.isMobileConnected(KnightsApp.getInstance())) {
                    List<DownloaderTask> dialogtasks = new ArrayList<>();
                    for (DownloaderTask t : event.tasks) {
                        if (t != null && t.getAllowNetData() == 0) {
                            dialogtasks.add(t);
                        }
                    }
                    if (!dialogtasks.isEmpty()) {
                        DownloaderManager.getInstance().showNetDataDialog(KnightsApp.getAppContext(), dialogtasks);
                    }
                }
                break;
            // Only logged; no state changes.
            case EVENT_MULTI_NOTIFY_NO_NET:
                LogSettings.logObjectTagged(TAG, "DownloaderEvent EVENT_NOTIFY_NO_NET:" + event.tasks.size());
                break;
            // Shows the full-storage dialog and notification for the affected tasks.
            case EVENT_MULTI_NOTIFY_SDCARD_FULL:
                LogSettings.logObjectTagged(TAG, "DownloaderEvent EVENT_MULTI_NOTIFY_SDCARD_FULL:" + event.tasks.size());
                DownloaderManager.getInstance().showSdcardFullDialog(KnightsApp.getAppContext(), 0L);
                DownloadNotificationManager.getInstance().notifySdcardFull(event.tasks);
                break;
            // Refreshes all task notifications from the downloader's current task map, and cancels
            // the notification with id 233336 once storage is no longer low.
            case EVENT_EMPTY_CHECKED:
                DownloadNotificationManager.getInstance().updateTaskNotifications(DownloaderManager.getInstance().getTaskMap());
                if (!DownloadHelper.isStorageLow()) {
                    NotificationHelper.cancel(233336);
                }
                break;
            default:
                break;
        }

    }


}
