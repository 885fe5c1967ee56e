/*
 * Drives four tray notifications for downloads: live progress, network state, storage full and
 * failed downloads. Each has its own id and a PendingIntent that opens the download list. Progress
 * is redrawn on the main thread by a one-shot delayed message that scheduleUpdate posts, so
 * callers have to keep calling it for the notification to stay current. updateTaskNotifications
 * sorts tasks by status and reacts to the current network type, with netState and dataNetAllowed
 * remembering earlier calls. Failed downloads are kept in errorTasks, keyed by id, and the failure
 * notification is rebuilt from that map on every change.
 */
package com.evteria.knights.download;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.util.NotificationHelper;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知栏相关的处理
 */
public class DownloadNotificationManager {
    /**
     * Last network type handled by updateTaskNotifications. It starts at 2, so the first
     * no-network or mobile-data report counts as a change.
     */
    protected int netState = 2;
    /**
     * Cleared by disableDataNet and set back to true whenever the network changes into mobile
     * data, so the mobile-data hint stays hidden until the next such switch.
     */
    private boolean dataNetAllowed = true;
    private Map<Long, DownloadInfo> errorTasks = new HashMap<>();

    /**
     * Each PendingIntent uses the id of its notification as request code, which keeps the four
     * intents distinct.
     */
    private PendingIntent downloadingIntent = NotificationHelper.createPendingIntent(233334, DownloadListActivity.newClearIntent(233334));
    private PendingIntent netIntent = NotificationHelper.createPendingIntent(233333, DownloadListActivity.newClearIntent(233333));
    private PendingIntent sdcardIntent = NotificationHelper.createPendingIntent(233336, DownloadListActivity.newClearIntent(233336));
    private PendingIntent failedIntent = NotificationHelper.createPendingIntent(233335, DownloadListActivity.newClearIntent(233335));

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization guarantees it is built once.
     */
    private static class InstanceHolder {
        protected static DownloadNotificationManager instance = new DownloadNotificationManager();
    }

    public static DownloadNotificationManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Bound to the main looper, so notification updates run on the UI thread whichever thread
     * schedules them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    List<DownloaderTask> tasks = DownloaderManager.getInstance().getActiveTasks();
                    if (tasks.isEmpty()) {
                        NotificationHelper.cancel(233334);
                    } else {
                        String title = null;
                        if (tasks.size() > 1) {
                            title = TextFormatter.formatResString(R.string.downloading_task_cnt,
                                    tasks.size());
                        } else {
                            String fileName = tasks.get(0).getFileName();
                            DownloadInfo download = DownloadManager.getInstance()
                                    .getInfoByPackage(fileName);
                            if (download != null) {
                                title = download.getGameName();
                            } else {
                                // A single task without a DownloadInfo has no title to show, so
                                // the notification is left as it was.
                                break;
                            }
                        }
                        // Speeds and sizes are summed across tasks. For example, two tasks at 100
                        // KB/s and 50 KB/s show 150 KB/s, and progress is total downloaded over
                        // total size.
                        float secondCompletedSize = 0.0F;
                        long totalSize = 0;
                        long completedSize = 0;
                        for (DownloaderTask task : tasks) {
                            secondCompletedSize += task.getSpeed();
                            completedSize += task.getDownloadedSize();
                            totalSize += task.getTotalSize();
                        }
                        NotificationHelper.showProgress(233334, title,
                                TextFormatter.formatFileSizeRounded(secondCompletedSize) + "/s",
                                DownloadHelper.calcProgress(completedSize, totalSize),
                                downloadingIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private DownloadNotificationManager() {
    }

    /**
     * 定时调度保证速度和状态能实时显示更新
     */
    public void scheduleUpdate() {
        // Posts only when no update is pending, so a burst of calls yields one redraw about 500 ms
        // later rather than many.
        if (!handler.hasMessages(1001)) {
            handler.sendEmptyMessageDelayed(1001, 500);
        }
    }

    public void cancelUpdate() {
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
        NotificationHelper.cancel(233334);
    }

    public void disableDataNet() {
        LogSettings.logObjectTagged("DownloadNotificationManager", "clearDataNet");
        dataNetAllowed = false;
    }

    /**
     * 界面显示的更新
     */
    public void updateTaskNotifications(Map<String, DownloaderTask> tasks) {
        List<DownloaderTask> errTasks = new ArrayList<DownloaderTask>();
        List<DownloaderTask> pendingTasks = new ArrayList<DownloaderTask>();
        // Status 1 tasks whose allowNetData is other than 1 count as waiting for a network; status
        // 2 tasks count as failed.
        for (DownloaderTask task : tasks.values()) {
            switch (task.getStatus()) {
                case 1:
                    if (task.getAllowNetData() != 1) {
                        pendingTasks.add(task);
                    }
                    break;
                case 2:
                    errTasks.add(task);
                    break;
                default:
                    break;
            }
        }

        // Without failed tasks, the progress refresh is stopped and its notification removed.
        if (errTasks.isEmpty()) {
            cancelUpdate();
        }

        switch (DownloadHelper.getNetworkType()) {
            // No network: the notice is shown only on the transition into this state, because
            // netState is then set to 0 and blocks repeats.
            case 0:
                cancelUpdate();
                if ((!errTasks.isEmpty() || !pendingTasks.isEmpty())
                        && netState != 0) {
                    DownloadInfo info;
                    // The first failed task supplies the name when there is one; otherwise the
                    // first waiting task does.
                    if (!errTasks.isEmpty()) {
                        info = DownloadManager.getInstance()
                                .getInfoByPackage(errTasks.get(0).getFileName());
                    } else {
                        info = DownloadManager.getInstance()
                                .getInfoByPackage(pendingTasks.get(0).getFileName());
                    }

                    // Exactly one task in total with known info shows its game name. Otherwise the
                    // title shows the total task count.
                    String title = errTasks.size() + pendingTasks.size() <= 1 && info != null ?
                            info.getGameName() : TextFormatter.formatResString(R.string.download_task_cnt,
                            errTasks.size() + pendingTasks.size());
                    // For example, one failed and two waiting tasks give the count text for 3.
                    NotificationHelper.show(233333,
                            title,
                            TextFormatter.getAppString(R.string.download_no_net_hint),
                            netIntent);
                    netState = 0;
                }
                break;
            case 1:
                //switched to mobile data
                if (netState != 1) {
                    // Coming into mobile data from another state re-allows the hint that
                    // disableDataNet suppressed.
                    dataNetAllowed = true;
                }

                // The hint is evaluated only with fewer than two failed tasks and while mobile
                // data is allowed. Otherwise the existing network notification is left untouched.
                if (errTasks.size() < 2 && dataNetAllowed) {
                    if (!pendingTasks.isEmpty()) {
                        DownloadInfo pendingInfo = DownloadManager.getInstance()
                                .getInfoByPackage(pendingTasks.get(0).getFileName());

                        String title = pendingTasks.size() <= 1 && pendingInfo != null ?
                                pendingInfo.getGameName() : TextFormatter.formatResString(R.string.download_task_cnt,
                                pendingTasks.size());
                        NotificationHelper.show(233333,
                                title,
                                TextFormatter.getAppString(R.string.download_net_data_hint),
                                netIntent);
                    } else {
                        NotificationHelper.cancel(233333);
                    }
                }

                netState = 1;
                break;
            case 2:
                // Type 2 clears the network notice. Any other value matches no case and changes
                // nothing, netState included.
                NotificationHelper.cancel(233333);
                netState = 2;
                break;
        }
    }

    public void notifySdcardFull(List<DownloaderTask> tasks) {
        if (tasks == null || tasks.size() < 1) {
            return;
        }
        NotificationHelper.cancel(233336);
        DownloadInfo info = DownloadManager.getInstance().getInfoByPackage(tasks.get(0).getFileName());
        // The title is the game name for a single task with known info; otherwise it is the count
        // of all tasks.
        String title = tasks.size() <= 1 && info != null ?
                info.getGameName() : TextFormatter.formatResString(R.string.download_task_cnt,
                tasks.size());
        NotificationHelper.show(233336, title,
                TextFormatter.getAppString(R.string.sdcard_full_dialog_noti_hint),
                sdcardIntent);
    }

    public void removeErrorTask(long id) {
        // Refreshes only when the id was stored. addErrorTask(null) then redraws from the
        // remaining entries, or cancels the notification when none remain.
        if (errorTasks.get(id) != null) {
            errorTasks.remove(id);
            addErrorTask(null);
        }
    }

    public void clearErrorTasks() {
        LogSettings.logObjectTagged("DownloadNotificationManager", "clearErrCache");
        errorTasks.clear();
    }

    public void addErrorTask(DownloadInfo task) {
        // A null argument adds nothing and only rebuilds the notification from the current map.
        if (task != null) {
            errorTasks.put(task.getId(), task);
        }

        if (errorTasks.isEmpty()) {
            NotificationHelper.cancel(233335);
        } else {
            Map<Long, DownloadInfo> errCache = new HashMap<Long, DownloadInfo>(errorTasks);
            String title = null;
            // One entry shows its game name; two or more show the count. For example, three
            // failures give the count text for 3.
            if (errCache.values().size() == 1) {
                for (DownloadInfo entry : errCache.values()) {
                    title = entry == null ? null : entry.getGameName();
                    break;
                }
            }
            String gameName = errCache.values().size() > 1 ?
                    TextFormatter.formatResString(R.string.download_task_cnt,
                            errCache.values().size()) : title;
            NotificationHelper.show(233335,
                    gameName,
                    TextFormatter.getAppString(R.string.download_failed),
                    failedIntent);
        }
    }
}
