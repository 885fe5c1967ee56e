/*
 * Holds one app's update data as a download-list item and converts it to and from the
 * InstalledAppInfo database entity and server GameInfoData. fromGameInfo builds an instance and
 * returns it only when isValid accepts it. fromEntity and toEntity move the same thirteen fields,
 * and the status value decides whether isUpdatable reports an update. The enabled flag and referer
 * take no part in either conversion, so they reset to their defaults after a round trip through
 * the database.
 */
package com.evteria.knights.download.installed;

import android.text.TextUtils;

import com.evteria.knights.dao.InstalledAppInfo;
import com.evteria.knights.ui.download.model.DownloadItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

/**
 * 已安装应用的数据
 */
public class AppUpdateInfo extends DownloadItem {
    private long appId;
    private String packageName;
    private String appName;
    private String iconUrl;
    private String apkUrl;
    private int versionCode;
    private String md5;
    private String signature;
    private long size;
    private String downloadUrl;
    private String remark;
    private long updateTime;
    private int status;
    private String referer;

    /**
     * Defaults to true on every new instance, including those built by fromEntity and
     * fromGameInfo.
     */
    protected boolean enabled = true;

    @Override
    public long getId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMd5() {
        return md5;
    }

    public String getSignature() {
        return signature;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRemark() {
        return remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only status 1 counts as updatable; fromGameInfo maps the cases without an offered update to
     * 2 and 3.
     */
    public boolean isUpdatable() {
        return status == 1;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        // An empty or null referer is ignored, and the previous value is kept.
        if (!TextUtils.isEmpty(referer)) {
            this.referer = referer;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static AppUpdateInfo fromEntity(InstalledAppInfo e) {
        AppUpdateInfo info = new AppUpdateInfo();
        info.appId = e.getId();
        info.packageName = e.getPackageName();
        info.appName = e.getAppName();
        info.iconUrl = e.getIconUrl();
        info.apkUrl = e.getVersionName();
        info.versionCode = e.getVersionCode();
        info.md5 = e.getInstallerPackage();
        info.signature = e.getApkPath();
        info.size = e.getInstallTime();
        info.downloadUrl = e.getSignature();
        info.remark = e.getInstaller();
        info.updateTime = e.getLastUpdateTime();
        info.status = e.getFlags();
        return info;
    }

    public InstalledAppInfo toEntity() {
        return new InstalledAppInfo(appId, packageName, appName, iconUrl, apkUrl,
                versionCode, md5, signature, size, downloadUrl, remark,
                updateTime, status);
    }

    /**
     * Returns null for a null game or for data that isValid rejects.
     */
    public static AppUpdateInfo fromGameInfo(GameInfoData game) {
        AppUpdateInfo update = null;
        if (game != null) {
            AppUpdateInfo info = new AppUpdateInfo();
            info.appId = game.getGameId();
            // packageName 存放显示名称，appName 存放包名
            info.packageName = game.getDisplayName();
            info.appName = game.getPackageName();
            // Prefers the 220 corner icon and falls back to the plain icon when that is empty.
            info.iconUrl = game.getCornerIcon(220);
            if (TextUtils.isEmpty(info.iconUrl)) {
                info.iconUrl = game.getIcon();
            }
            info.apkUrl = game.getVersionName();
            info.versionCode = game.getVersionCode();
            info.md5 = game.getGameApk();
            info.signature = game.getGameApkSsl();
            info.size = game.getApkSize();
            info.downloadUrl = game.getApkHash();
            info.remark = game.getChangeLog();
            info.updateTime = game.getUpdateTime();

            // For example, status 1 with downloadAble 1 gives 1, so isUpdatable is true. Status 1
            // with downloadAble 0 gives 2, and any other game status gives 3.
            if (game.getStatus() == 1) {
                if (game.getDownloadAble() == 1) {
                    //正常
                    info.status = 1;
                } else {
                    //不可以更新
                    info.status = 2;
                }
            } else {
                //下架
                info.status = 3;
            }


            if (isValid(info)) {
                update = info;
            }
        }
        return update;
    }

    public static boolean isValid(AppUpdateInfo update) {
        // Requires a positive id, version code and size, and non-empty text in six fields.
        // Signature, remark, updateTime and status are not checked.
        return update != null &&
                (update.appId > 0) &&
                !TextUtils.isEmpty(update.packageName) &&
                !TextUtils.isEmpty(update.appName) &&
                !TextUtils.isEmpty(update.iconUrl) &&
                !TextUtils.isEmpty(update.apkUrl) &&
                (update.versionCode > 0) &&
                !TextUtils.isEmpty(update.md5) &&
                (update.size > 0) &&
                !TextUtils.isEmpty(update.downloadUrl);
    }
}
