/*
 * Holds one game's download record: identity, version, download URLs, size, hash and local file
 * name. It also carries a persisted DownloadStatus and a runtime task state, percent and speed.
 * Records are created from a stored entity, from game detail or activity data, or from an update
 * record. toEntity turns them back into the entity that DownloadInfoStore saves. Changing the
 * status refreshes the timestamp, which drives the newest-first order of compareTo; equality is by
 * game id alone, and setLastAction forwards each new action to DownloadStatusReporter.
 */
package com.evteria.knights.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evteria.knights.dao.DownloadAppInfo;
import com.evteria.knights.download.installed.AppUpdateInfo;
import com.evteria.knights.ui.download.model.DownloadItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

public class DownloadInfo extends DownloadItem implements Comparable {
    private long gameId;

    private String gameName;

    private String packageName;
    private String icon;
    private String versionName;
    private int versionCode;
    private String http;
    private String https;

    private long apkSize;
    private String apkHash;


    /**
     * Built from the http URL by DownloadHelper.buildFileName in the factories that take new data;
     * DownloadHelper uses it as the task key.
     */
    protected String fileName;
    /**
     * Persisted as its enum name; isFinished depends on the constant order.
     */
    private DownloadStatus downloadStatus;

    /**
     * Runtime state only: toEntity does not write it, so records loaded from storage start with
     * null.
     */
    private DownloadTask.TaskState taskStatus = null;
    /**
     * Declared volatile so a percent written on one thread is seen by readers on others;
     * setLastAction uses it to choose between BeginDownload and ResumeDownload.
     */
    protected volatile float percent = 0.0F;
    private String extraInfo;

    protected float speed;
    private DownloadAction lastAction;

    /**
     * Creation time or last status-change time in milliseconds, used for ordering.
     */
    private long timestamp;

    @Override // 按时间、游戏ID排序，较大的在前
    public int compareTo(@NonNull Object o) {
        // Casts the argument, so comparing with anything but a DownloadInfo throws
        // ClassCastException.
        return compareByTime((DownloadInfo) o);
    }

    /**
     * Private so that instances come only from the static factories.
     */
    private DownloadInfo() {
    }

    /**
     * Declaration order matters: isFinished treats STATUS_FINISHED and every constant after it as
     * finished.
     */
    public enum DownloadStatus {
        STATUS_ERROR,
        STATUS_IN_QUEUE,  // 在下载队列中
        STATUS_FINISHED,  // 下载已经结束
        STATUS_HAS_INSTALLED,  // 已经安装
        STATUS_HIDE_IN_LIST  // 不显示在列表中
    }


    /**
     * Restores a stored record and keeps its stored creation time. The status column is parsed
     * with valueOf, so text that is not exactly a constant name throws IllegalArgumentException.
     */
    static DownloadInfo fromEntity(DownloadAppInfo entity) {
        DownloadInfo info = new DownloadInfo();

        info.gameId = entity.getId();
        info.gameName = entity.getTitle();
        info.packageName = entity.getIconUrl();
        info.icon = entity.getDownloadUrl();
        info.versionName = entity.getMd5();
        info.versionCode = entity.getVersionCode();
        info.http = entity.getVersionName();
        info.https = entity.getPackageName();

        info.apkSize = entity.getFileSize();
        info.apkHash = entity.getFilePath();
        info.fileName = entity.getLocalPath();

        info.downloadStatus = DownloadStatus.valueOf(entity.getFileName());
        info.timestamp = entity.getCreateTime();
        return info;
    }

    static DownloadInfo fromGameInfo(GameInfoData gameInfoData) {
        DownloadInfo info = new DownloadInfo();

        info.gameId = gameInfoData.getGameId();
        info.gameName = gameInfoData.getDisplayName();
        info.packageName = gameInfoData.getPackageName();
        // Prefers the 220 corner icon and falls back to the plain icon when that is empty.
        info.icon = gameInfoData.getCornerIcon(220);
        if (TextUtils.isEmpty(info.icon)) {
            info.icon = gameInfoData.getIcon();
        }

        info.versionName = gameInfoData.getVersionName();
        info.versionCode = gameInfoData.getVersionCode();
        info.http = gameInfoData.getGameApk();
        info.https = gameInfoData.getGameApkSsl();

        info.apkSize = gameInfoData.getApkSize();
        info.apkHash = gameInfoData.getApkHash();
        // Derived from the http URL, so an empty or dotless URL yields an empty name.
        info.fileName = DownloadHelper.buildFileName(info.http);

        // New records start queued and are stamped with the current time.
        info.downloadStatus = DownloadStatus.STATUS_IN_QUEUE;
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    static DownloadInfo fromGameActInfo(GameInfoActData gameInfoData) {
        DownloadInfo info = new DownloadInfo();

        info.gameId = gameInfoData.getGameId();
        info.gameName = gameInfoData.getName();
        info.packageName = gameInfoData.getSubtitle();
        info.icon = gameInfoData.getIconUrl();
        info.versionName = gameInfoData.getVersionName();
        info.versionCode = gameInfoData.getVersionCode();
        info.http = gameInfoData.getGameApk();
        info.https = gameInfoData.getGameApkSsl();

        info.apkSize = gameInfoData.getApkSize();
        info.apkHash = gameInfoData.getApkHash();
        info.fileName = DownloadHelper.buildFileName(info.http);

        info.downloadStatus = DownloadStatus.STATUS_IN_QUEUE;
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    /**
     * Returns null for null input or when the built record fails isValid, so callers get either a
     * complete record or nothing.
     */
    public static DownloadInfo fromRecord(AppUpdateInfo info) {
        if (info == null) return null;

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.gameId = info.getId();
        downloadInfo.gameName = info.getPackageName();
        downloadInfo.packageName = info.getAppName();
        downloadInfo.icon = info.getIconUrl();
        downloadInfo.versionName = info.getApkUrl();
        downloadInfo.versionCode = info.getVersionCode();
        downloadInfo.http = info.getMd5();
        downloadInfo.https = info.getSignature();

        downloadInfo.apkSize = info.getSize();
        downloadInfo.apkHash = info.getDownloadUrl();
        downloadInfo.fileName = DownloadHelper.buildFileName(downloadInfo.http);

        downloadInfo.downloadStatus = DownloadStatus.STATUS_IN_QUEUE;

        downloadInfo.timestamp = System.currentTimeMillis();

        return isValid(downloadInfo) ? downloadInfo : null;
    }



    /**
     * Argument order must match the DownloadAppInfo constructor. The status is written as its name
     * so that fromEntity can parse it back. Task state, percent, speed and last action are not
     * stored.
     */
    DownloadAppInfo toEntity() {
        return new DownloadAppInfo(
                gameId,
                gameName,
                packageName,
                icon,
                versionName,
                versionCode,
                http,
                https,
                apkSize,
                apkHash,
                fileName,
                downloadStatus.toString(),
                timestamp
        );
    }


    /**
     * Requires a positive game id and size, plus a non-empty package name, http URL, file name and
     * hash; https and icon may be empty.
     */
    public static boolean isValid(DownloadInfo info) {
        return info != null && info.gameId > 0 &&
                !TextUtils.isEmpty(info.packageName) &&
                !TextUtils.isEmpty(info.http) &&
                info.apkSize > 0 &&
                !TextUtils.isEmpty(info.fileName) &&
                !TextUtils.isEmpty(info.apkHash);
    }


    @Override
    public long getId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String newVersionName) {
        this.versionName = newVersionName;
    }

    public void setVersionCode(int newVersionCode) {
        this.versionCode = newVersionCode;
    }

    public String getHttpUrl() {
        return http;
    }


    public String getApkHash() {
        return apkHash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFileName() {
        return fileName;
    }


    /**
     * Ordinal test: true for STATUS_FINISHED, STATUS_HAS_INSTALLED and STATUS_HIDE_IN_LIST.
     */
    public boolean isFinished() {
        return downloadStatus.ordinal() >= DownloadStatus.STATUS_FINISHED.ordinal();
    }


    /**
     * A null or unchanged status is ignored, so the timestamp and the sort position move only on a
     * real change.
     */
    public void setDownloadStatus(DownloadStatus newStatus) {
        if (newStatus != null && downloadStatus != newStatus) {
            this.timestamp = System.currentTimeMillis();
            downloadStatus = newStatus;
        }
    }

    public DownloadStatus getDownloadStatus() {
        return this.downloadStatus;
    }


    public DownloadTask.TaskState getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(DownloadTask.TaskState taskStatus) {
        this.taskStatus = taskStatus;
    }

    public float getPercent() {
        return percent;
    }

    public float getSpeed() {
        return speed;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getExtraInfo() {
        return extraInfo;
    }


    @Override
    public boolean equals(Object obj) {
        // Game id alone decides equality, so two records for the same game are equal whatever
        // their version or status.
        return obj != null && obj instanceof DownloadInfo && gameId == ((DownloadInfo) obj).getId();
    }

    /**
     * Ignores an action equal to the last one. Otherwise BeginDownload becomes ResumeDownload when
     * percent is non-zero (e.g. 0.4), and the resulting action is stored and posted. The duplicate
     * check runs before that rewrite.
     */
    public void setLastAction(DownloadAction reportEvent) {
        if (lastAction != reportEvent) {
            if (reportEvent == DownloadAction.BeginDownload) {
                if (percent != 0) {
                    reportEvent = DownloadAction.ResumeDownload;
                }
            }
            lastAction = reportEvent;
            DownloadStatusReporter.getInstance().postEvent(reportEvent, this);
        }
    }


    /**
     * Newer timestamp first, then higher gameId: timestamps 2000 vs 1000 give -1, so this record
     * sorts first. Returns 0 only for identical time and id.
     */
    public int compareByTime(@NonNull DownloadInfo downloadInfo) { // 时间相同的话，gameId高的优先
        long time = getTimestamp() - downloadInfo.getTimestamp();
        time = (time == 0 ? getId() - downloadInfo.getId() : time);
        return time > 0 ? -1 : (time < 0 ? 1 : 0);
    }

    @Override
    public String toString() {
        // Includes the runtime state as status, percent and speed, but not the timestamp or the
        // last action.
        return "DownloadInfo{" +
                "gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", icon='" + icon + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", http='" + http + '\'' +
                ", https='" + https + '\'' +
                ", apkSize=" + apkSize +
                ", apkHash='" + apkHash + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + downloadStatus +
                ", status=" + taskStatus +
                ", percent=" + percent +
                ", speed='" + speed + '\'' +
                '}';
    }
}
