/*
 * Static helpers for downloading and installing game APKs. They place files under a fixed folder
 * of external storage, named by a hash of the download URL. They gate starting a download on
 * storage permission and free space. They also turn a DownloadInfo plus the installed package's
 * version into the label, code and progress of a download button. Installed-package lookups all go
 * through getPackageInfo, which yields null when a package is absent, and installApk reports
 * BeginInstall on the record before launching the system installer. Dialogs and task lookups are
 * handed to the DownloaderManager singleton.
 */
package com.evteria.knights.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.Md5Utils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.SdCardUtils;
import com.evteria.knights.util.TextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {


    /**
     * Cached absolute directory path; it stays empty until the first getDownloadDir call fills it.
     */
    private static String downloadDir = "";

    /**
     * Synchronized so that concurrent first calls set the cache once. The folder is created again
     * on each call when it is missing.
     */
    public synchronized static String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/knights/downloads/";
        }
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadDir;
    }

    /**
     * Names a download after its URL: the md5Middle16 hash of the whole URL plus everything from
     * the URL's last '.'. A URL ending in game.apk gives hash + ".apk", and the same URL always
     * maps to the same file. Null, empty or dotless URLs give an empty name, which
     * DownloadInfo.isValid treats as invalid.
     */
    public static String buildFileName(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(".")) {
            String hash = Md5Utils.md5Middle16(url);
            int index = url.lastIndexOf(".");
            String suffix = url.substring(index);
            return hash + suffix;
        } else {
            return "";
        }
    }

    public static String getDownloadPath(String fileName) {
        return getDownloadDir() + fileName;
    }

    /**
     * True only when a file with that name exists in the download directory; it says nothing about
     * whether the file is complete.
     */
    public static boolean isDownloaded(String fileName) {
        return (new File(getDownloadPath(fileName))).exists();
    }

    /**
     * Compares the free space reported by SdCardUtils against the fixed 20971520 threshold; a
     * value at or below it counts as low.
     */
    public static boolean isStorageLow() {
        return SdCardUtils.getSdCardAvailableSize() <= 20971520;
    }

    /**
     * Progress as a fraction from 0 to 1, truncated to three decimals; a non-positive total or a
     * negative size gives 0. Example: 1234 of 5000 gives 1234*1000/5000 = 246.8, cast to 246, so
     * 0.246. 6000 of 5000 gives 1.2, which is clamped to 1.
     */
    public static float calcProgress(long downloadSize, long totalSize) {
        float progress = 0.0F;
        if (totalSize > 0L && downloadSize >= 0L) {
            progress = (int) ((float) downloadSize * 1000.0F / (float) totalSize) / 1000.0F;
            if (progress < 0.0F) {
                progress = 0.0F;
            }
            if (progress > 1.0F) {
                progress = 1.0F;
            }
        }
        return progress;
    }

    /**
     * True only when a task exists for the file, the device is on mobile data and the task's
     * getAllowNetData() is 0. startDownload and the WAITING button case both branch on this.
     */
    public static boolean isDownloadFinished(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            DownloaderTask task = DownloaderManager.getInstance().getTask(fileName);
            if (task != null && AppUtils.isMobileConnected(KnightsApp.getInstance()) && task.getAllowNetData() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * When isDownloadFinished holds, shows the mobile-data dialog for that single task and returns
     * true; otherwise it does nothing and returns false.
     */
    public static boolean startDownload(String fileName) {
        boolean result = false;
        if (isDownloadFinished(fileName)) {
            DownloaderTask task = DownloaderManager.getInstance().getTask(fileName);
            if (task != null) {
                List<DownloaderTask> list = new ArrayList<>();
                list.add(task);
                DownloaderManager.getInstance().showNetDataDialog(KnightsApp.getAppContext(), list);
            }
            result = true;
        }
        return result;
    }

    /**
     * Needs an Activity context and a positive size, else returns false. If the permission helper
     * shows its dialog, it returns false before any space check. Low storage shows the
     * full-storage dialog with 0. Otherwise 1.5 times the size must fit: size 100 with 160 free
     * passes (150 <= 160), while with 140 free the dialog gets 140 and false is returned.
     */
    public static boolean checkSpaceForDownload(Context context, long size) {
        if (context == null || !(context instanceof Activity) || size <= 0) {
            return false;
        }

        boolean result = false;
        if (PermissionHelper.showPermissionDialog(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0, false)) {
            return result;
        }

        long availableSpace = SdCardUtils.getSdCardAvailableSize();
        if (DownloadHelper.isStorageLow()) {
            DownloaderManager.getInstance().showSdcardFullDialog(KnightsApp.getAppContext(), 0);
        } else if (size * 1.5D <= availableSpace) {
            result = true;
        } else {
            DownloaderManager.getInstance().showSdcardFullDialog(KnightsApp.getAppContext(), availableSpace);
        }

        return result;
    }


    /**
     * Uses the same permission and low-storage gates as checkSpaceForDownload but has no size
     * check. It also requires a registered task for the file name.
     */
    public static boolean canStartDownload(Context context, String fileName) {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(fileName)) {
            return false;
        }

        DownloaderTask task = DownloaderManager.getInstance().getTask(fileName);
        if (task == null) {
            return false;
        }
        if (PermissionHelper.showPermissionDialog(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0, false)) {
            return false;
        }
        boolean result = false;

        if (DownloadHelper.isStorageLow()) {
            DownloaderManager.getInstance().showSdcardFullDialog(KnightsApp.getAppContext(), 0);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Starts from code 1, full progress and the download label, then refines it. With no record,
     * an installed package (local version above 0) gives update (code 2) when versionCode is
     * newer, else run (code 3). versionCode is the caller's version; info.getVersionCode() is the
     * record's.
     */
    public static ButtonState buildButtonState(DownloadInfo info, String packageName, int versionCode) {

        Context context = KnightsApp.getAppContext();
        ButtonState buttonState = new ButtonState();
        buttonState.code = 1;
        buttonState.progress = 1.0F;
        buttonState.text = context.getString(R.string.download);

        // This is -1 when the package is not installed, so every installed test below is
        // localVersionCode > 0.
        int localVersionCode = getInstalledVersionCode(packageName);

        if (info == null) {
            if (localVersionCode > 0) {
                if (versionCode > localVersionCode) {
                    buttonState.text = context.getString(R.string.update);
                    buttonState.code = 2;
                } else {
                    buttonState.text = context.getString(R.string.run);
                    buttonState.code = 3;
                }

            }
            return buttonState;
        }

        // A finished record whose package is installed at or above both the caller's and the
        // record's version is shown as runnable, e.g. versions 5 and 6 with 6 installed. The task
        // state is then ignored.
        if (info.isFinished() && localVersionCode > 0 && Math.max(versionCode, info.getVersionCode()) <= localVersionCode) {
            buttonState.text = context.getString(R.string.run);
            buttonState.code = 3;
            return buttonState;
        }


        DownloadTask.TaskState taskState = info.getTaskStatus();
        switch (taskState) {
            case WAITING:
                // Resume is shown instead of waiting when the mobile-data condition of
                // isDownloadFinished holds; both keep code 0 and the record's percent.
                buttonState.progress = info.getPercent();
                if (isDownloadFinished(info.getFileName())) {
                    buttonState.text = context.getString(R.string.resume);
                    buttonState.code = 0;
                } else {
                    buttonState.text = context.getString(R.string.waiting);
                    buttonState.code = 0;
                }
                break;
            case DOWNLOADING:
                buttonState.progress = info.getPercent();
                // The label comes from the download_process format with percent times 100, e.g.
                // 0.246 becomes 24.6.
                buttonState.text = TextFormatter.formatString(context.getString(R.string.download_process), buttonState.progress * 100.0F);
                buttonState.code = 0;
                break;
            case PAUSEED:
                buttonState.progress = info.getPercent();
                buttonState.text = context.getString(R.string.resume);
                buttonState.code = 0;
                break;
            case CHECKING_PKG:
                buttonState.progress = 1.0F;
                buttonState.text = context.getString(R.string.check_md5);
                buttonState.code = 0;
                break;
            case FINISHED:
                // A finished task whose file still exists offers install. If the file is gone, an
                // installed package offers update; otherwise the default download state stays.
                if (DownloadHelper.isDownloaded(info.getFileName())) {
                    buttonState.text = context.getString(R.string.install);
                    buttonState.code = 0;
                } else {
                    if (localVersionCode > 0) {
                        buttonState.text = context.getString(R.string.update);
                        buttonState.code = 2;
                    }
                }
                break;
            case NOTSET:
            case ERROR:
                // Update is offered only when the package is installed and the caller's version is
                // at least the record's; otherwise the error label is used with code 1.
                if (localVersionCode > 0 && versionCode >= info.getVersionCode()) {
                    buttonState.text = context.getString(R.string.update);
                    buttonState.code = 2;
                } else {
                    buttonState.text = context.getString(R.string.dl_error);
                    buttonState.code = 1;
                }
                break;
            case INSTALLED:
                // Update when the caller's version is newer than the record's, else run.
                if (versionCode > info.getVersionCode()) {
                    buttonState.text = context.getString(R.string.update);
                    buttonState.code = 2;
                } else {
                    buttonState.text = context.getString(R.string.run);
                    buttonState.code = 3;
                }
                break;
        }

        return buttonState;
    }

    /**
     * Null for an empty name, or when the package manager throws NameNotFoundException.
     * isPackageInstalled, getInstalledVersionCode and getInstalledVersionName all treat that null
     * as not installed.
     */
    public static PackageInfo getPackageInfo(String pkg) {
        PackageInfo packageInfo = null;
        try {
            if (!TextUtils.isEmpty(pkg)) {
                PackageManager pm = KnightsApp.getAppContext().getPackageManager();
                packageInfo = pm.getPackageInfo(pkg, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return packageInfo;
    }

    public static boolean isPackageInstalled(String pkg) {
        return getPackageInfo(pkg) != null;
    }

    /**
     * Returns -1 when the name is empty or the package is absent.
     */
    public static int getInstalledVersionCode(String pkg) {
        int versionCode = -1;
        if (!TextUtils.isEmpty(pkg)) {
            PackageInfo packageInfo = getPackageInfo(pkg);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * Empty string for an empty name or an absent package; otherwise the package's versionName as
     * reported.
     */
    public static String getInstalledVersionName(String pkg) {
        String versionName = "";
        if (!TextUtils.isEmpty(pkg)) {
            PackageInfo packageInfo = getPackageInfo(pkg);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * Starts the package's launch intent from the application context through LaunchUtils.
     */
    public static void launchApp(String packageName) {
        PackageManager pm = KnightsApp.getAppContext().getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        LaunchUtils.startActivity(KnightsApp.getAppContext(), launchIntent);
    }

    /**
     * Does nothing unless both a record and a path are given. It posts BeginInstall through
     * setLastAction before starting the installer, then opens the APK with the package-archive
     * MIME type.
     */
    public static void installApk(DownloadInfo info, String filePath) {
        if (info != null && !TextUtils.isEmpty(filePath)) {
            info.setLastAction(DownloadAction.BeginInstall);
            Intent intent = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(KnightsApp.getAppContext(), "com.evteria.knights.fileProvider", new File(filePath));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            }
            LaunchUtils.startActivityWithReport(KnightsApp.getAppContext(), intent, false);
        }

    }

    /**
     * Returns 1 for mobile data, 2 for Wi-Fi and 0 for neither. Mobile is checked first, so 1 wins
     * when both report connected.
     */
    public static int getNetworkType() {
        return AppUtils.isMobileConnected(KnightsApp.getInstance()) ? 1 : (AppUtils.isWifiConnected(KnightsApp.getInstance()) ? 2 : 0);
    }

    /**
     * Result of buildButtonState: code 0 for in-progress and install states, 1 for download or
     * error, 2 for update and 3 for run, with the label and a progress from 0 to 1.
     */
    public static class ButtonState {
        public int code = 0;
        public String text = "";
        public float progress = 0.0F;
    }
}
