/*
 * Downloads an update APK on a background thread, shows its progress in a notification, records
 * the finished file in the key-value store and then launches the system installer for it.
 * startDownload starts the thread that runs downloadApk. downloadApk clears the stored path and
 * version, then streams the response into "<versionCode>_update.apk" in the app directory. If the
 * file is complete, it stores the path and version before calling installApk. installApk checks
 * that the archive's package name matches this app, starts an install intent, and registers a
 * PackageChangeReceiver that deletes the file once this package is added or replaced.
 * installPendingApk and isCachedApkValid read the stored path and version, so a file downloaded
 * earlier can be installed or checked later.
 */
package com.evteria.knights.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 应用升级
 */
public final class AppUpdater {
    public static final Boolean enabled = true;
    public static Boolean silentInstall = false;

    private static long lastCheckTime = 0L;
    /**
     * Set on the caller's thread in startDownload and cleared by downloadApk, both on the non-200
     * path and after the transfer block; read through isDownloading.
     */
    private static boolean downloading = false;
    /**
     * One id is shared by every progress update and cancel, so each refresh replaces the same
     * notification.
     */
    private static final int notificationId = NotificationHelper.createNotificationId();

    /**
     * Counts 128-byte reads since the last progress refresh and is reset at each refresh; for
     * example, 80 reads in about one second are shown as a rate of 10240 bytes.
     */
    private static int chunkCounter = 0;

    /**
     * 启动安装包后台下载
     *
     * @param url         安装包路径
     * @param versionCode 版本号
     */
    public static void startDownload(final String url, final Context context, final String versionCode, final DownloadListener listener) {
        // A null or empty url does nothing: no notification is shown and no thread starts.
        if (!TextUtils.isEmpty(url)) {
            NotificationHelper.showProgress(notificationId, KnightsApp.getAppContext().getString(R.string.app_name),
                    "0/S", 0.0f, null);

            // Set before the thread starts, so isDownloading already reports true when this method
            // returns.
            downloading = true;
            Thread downloadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // Only the checked exceptions declared by downloadApk reach these
                        // handlers, and they are just printed; network and file errors are handled
                        // inside downloadApk.
                        downloadApk(context, url, versionCode, listener);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        illegalArgumentException.printStackTrace();
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    } catch (InvocationTargetException invocationTargetException) {
                        invocationTargetException.printStackTrace();
                    } catch (NoSuchMethodException noSuchMethodException) {
                        noSuchMethodException.printStackTrace();
                    }
                }
            });
            downloadThread.start();
        }
    }

    /**
     * 下载apk更新包
     */
    private static synchronized void downloadApk(Context context, String url, String versionCode,
                                                 DownloadListener listener)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // The method is static synchronized, so overlapping calls from several threads run one
        // after another rather than writing the same file at once.
        FileOutputStream apkWriter = null;
        AndroidHttpClient httpClient = null;
        InputStream urlStream = null;
        long contentSize = 0;

        if (context == null || url == null) {
            return;
        }

        // The record of a ready file is removed before the transfer starts; it is written back
        // only after the length check below passes, so an interrupted download is never recorded.
        KeyValueStore.getInstance().delete("new_knights_apk_local_file_path");
        KeyValueStore.getInstance().delete("new_knights_apk_local_file_VERSIONCODE");
        KeyValueStore.getInstance().saveAsync();
        long startInstallTime = -1;

        // The name depends only on versionCode, e.g. "1203_update.apk", so a second download of
        // the same version overwrites the earlier file.
        File downloadFile = new File(AppUtils.getKnightsDirPath(), versionCode + "_update.apk");

        startInstallTime = System.currentTimeMillis();

        httpClient = AndroidHttpClient.newInstance("");
        HttpGet getReq = new HttpGet(url);
        int apkSize = 0;
        // The buffer size, 128, is also the factor used to turn chunkCounter into the rate text.
        byte[] buffer = new byte[128];
        int readBytes = -1;
        try {
            LogFacade.debug("knightsUpgrade", "begin download knights client");
            // This marker is removed on the non-200 path and again after the transfer, whether it
            // succeeded or failed.
            KeyValueStore.getInstance().putBoolean("new_knights_apk_downloading", true);
            KeyValueStore.getInstance().saveAsync();
            HttpResponse response = httpClient.execute(getReq);

            // getContentLength returns a negative value when the length is unknown; the ratio is
            // then 0 and the length check below passes for any file size.
            contentSize = response.getEntity().getContentLength();
            // On a non-200 status, the method clears the marker, the flag and the notification,
            // then returns without creating the file; the finally block still closes the client.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                KeyValueStore.getInstance().delete("new_knights_apk_downloading");
                KeyValueStore.getInstance().saveAsync();
                downloading = false;
                NotificationHelper.cancel(notificationId);
                return;
            }

            urlStream = response.getEntity().getContent();

            apkWriter = new FileOutputStream(downloadFile);

            long lastUiRefresh = 0;
            while ((readBytes = urlStream.read(buffer)) != -1) {

                ++chunkCounter;
                apkSize += readBytes;
                // lastUiRefresh starts at 0, so the first read triggers a refresh; after that the
                // notification and listener are updated at most about once a second. Math.abs also
                // lets a backwards clock change trigger a refresh.
                if (Math.abs(System.currentTimeMillis() - lastUiRefresh) > 1000) {
                    lastUiRefresh = System.currentTimeMillis();
                    // For example, 524288 of 2097152 bytes gives 0.25.
                    float ratio = contentSize > 0 ? (float) apkSize / contentSize : 0f;


                    NotificationHelper.showProgress(notificationId, KnightsApp.getAppContext().getString(R.string.app_name), TextFormatter.formatFileSize(128 * chunkCounter) + "/S",
                            ratio, null);


                    chunkCounter = 0;

                    if (listener != null) {
                        listener.onProgress(ratio);
                    }
                }
                // Each chunk is written after the progress step, so the reported ratio counts
                // bytes read but not yet written.
                apkWriter.write(buffer, 0, readBytes);
            }
            // Called when the stream ends, before the length check below decides whether the file
            // is kept as the pending install.
            if (listener != null) {
                listener.onDownloadComplete();
            }
            NotificationHelper.cancel(notificationId);
            urlStream.close();
            apkWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            NotificationHelper.cancel(notificationId);
            startInstallTime = -1;
        } finally {
            try {
                httpClient.close();
            } catch (Exception e) {

            }

            // The writer may already have been closed on the success path; closing it again here
            // covers the exception path.
            if (null != apkWriter) {
                try {
                    apkWriter.close();
                } catch (IOException e) {

                }
            }
        }

        KeyValueStore.getInstance().delete("new_knights_apk_downloading");
        KeyValueStore.getInstance().saveAsync();
        downloading = false;

        // A file shorter than the reported length is neither recorded nor installed. For example,
        // 1900000 bytes against a length of 2097152 stops here, and debug builds show a toast.
        if (downloadFile.length() < contentSize) {
            if (KnightsApp.isDebugBuild()) {
                AppUtils.showToast("\u9a91\u58eb\u56e2\u5347\u7ea7\u5931\u8d25", Toast.LENGTH_SHORT);
            }
            return;
        }

        LogFacade.debug("upgrade", "none silent install");
        String path = downloadFile.getAbsolutePath();

        // These two keys are what installPendingApk and isCachedApkValid read later.
        KeyValueStore.getInstance().putString("new_knights_apk_local_file_path", path);
        KeyValueStore.getInstance().putString("new_knights_apk_local_file_VERSIONCODE", versionCode);
        KeyValueStore.getInstance().saveAsync();

        // From Android N onward, the installer gets a content URI from the FileProvider authority;
        // on older versions it gets a plain file URI.
        Uri uri = DeviceInfo2.sdkVersion >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, "com.evteria.knights.fileProvider", downloadFile) : Uri.fromFile(downloadFile);
        installApk(context, downloadFile, uri, startInstallTime);
    }

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Installs the file recorded by the last complete download, passing -1 as the start time; if
     * no path is stored, nothing happens.
     */
    public static void installPendingApk(Context context) {
        String apkPath = KeyValueStore.getInstance().getString("new_knights_apk_local_file_path");

        if (!TextUtils.isEmpty(apkPath)) {
            File downloadFile = new File(apkPath);
            Uri uri = DeviceInfo2.sdkVersion >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(context, "com.evteria.knights.fileProvider", downloadFile) : Uri.fromFile(downloadFile);
            installApk(context, downloadFile, uri, -1);
        }
    }

    /**
     * 根据包名校验apk文件
     */
    private static boolean isApkPackageValid(Context context, File apkFile) {
        // Returns true only when the file exists and the parsed archive's package name equals this
        // app's. An archive that cannot be parsed returns false but is kept. An archive with
        // another package name is deleted, and its stored path is removed.
        boolean success = false;
        if (apkFile != null && apkFile.exists() && context != null) {
            String targetPackageName = context.getPackageName();

            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
                LogFacade.debug("filePath", apkFile.getPath());

                if (info != null) {
                    String currentPackageName = info.packageName;
                    if (!TextUtils.equals(targetPackageName, currentPackageName)) {
                        KeyValueStore.getInstance().delete("new_knights_apk_local_file_path");
                        KeyValueStore.getInstance().saveAsync();
                        apkFile.delete();
                        LogFacade.debug("packageName", currentPackageName);
                    } else {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 校验本地下载的安装文件是否正确
     */
    public static boolean isCachedApkValid(long fileSize, String versionCode) {
        // Returns true only when the stored file exists, its length equals fileSize and the stored
        // version equals versionCode. For example, a stored 2097152-byte file checked against
        // 2000000 is deleted and false is returned; the stored keys are left in place.
        String filePath = KeyValueStore.getInstance().getString("new_knights_apk_local_file_path");
        String localVersionCode = KeyValueStore.getInstance().getString("new_knights_apk_local_file_VERSIONCODE");
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File downloadFile = new File(filePath);
                if (downloadFile.exists()) {
                    if (fileSize != downloadFile.length()) {
                        downloadFile.delete();
                    } else {
                        if (!TextUtils.equals(versionCode, localVersionCode)) {
                            downloadFile.delete();
                        } else {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                LogFacade.error("", "", e);
            }
        }
        return false;
    }

    /**
     * 安装应用
     */
    private static void installApk(Context context, File file, Uri fileUri, long startInstallTime) {
        // Nothing is launched unless the file passes the package-name check.
        if (context == null || file == null) {
            return;
        }
        if (!isApkPackageValid(context, file)) {
            return;
        }

        try {
            // Makes the file readable by all users, not just the owner; a failure is only printed
            // and installation continues.
            file.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context passed in may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (DeviceInfo2.sdkVersion >= Build.VERSION_CODES.N) {
                // Gives the installer read access to the content URI built for Android N and
                // later.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            try {
                LaunchUtils.startActivityWithReport(context, intent, false);
            } catch (Exception e) {
                e.printStackTrace();
                // If the installer cannot be started, the file is deleted and no receiver is
                // registered.
                file.delete();
                return;
            }
            // Registered only after a successful launch; the receiver holds the context until it
            // unregisters itself.
            new PackageChangeReceiver(context, file).register();

        }

    }

    /**
     * Waits for a package-added or package-replaced broadcast that names this app, then deletes
     * the APK and unregisters. Each successful installApk call creates its own instance.
     */
    public static final class PackageChangeReceiver {
        private Context context;
        private File apkFile;
        private BroadcastReceiver receiver;

        private PackageChangeReceiver(Context ctx, File file) {
            context = ctx;
            apkFile = file;
        }

        public void register() {
            // The null check means repeated register calls add only one receiver.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String action = intent.getAction();
                            if (null != action) {
                                if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                                    String pkgName = intent.getDataString();
                                    LogSettings.logObjectTagged(PackageChangeReceiver.this.getClass().getSimpleName(), "pkgName=" + pkgName);

                                    if (!TextUtils.isEmpty(pkgName)) {
                                        // The data string has the form "package:x.y", so the
                                        // prefix is stripped before comparing, leaving "x.y".
                                        pkgName = pkgName.startsWith("package:") ? pkgName.substring("package:".length()) : pkgName;
                                        // Broadcasts for other packages are ignored, and the
                                        // receiver stays registered.
                                        if (TextUtils.equals(pkgName, context.getPackageName())) {
                                            if (apkFile != null) {
                                                apkFile.delete();
                                            }
                                            unregister();
                                        }
                                    }
                                }
                            }


                        }
                    }
                };

                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                // These broadcasts carry a package-scheme data URI; without this scheme the filter
                // would not match them.
                filter.addDataScheme("package");
                // With a null permission and a null handler, any sender may deliver the broadcast
                // and onReceive runs on the main thread.
                context.registerReceiver(receiver, filter, null, null);
            }
        }

        public void unregister() {
            // Clearing the field afterwards lets register add the receiver again and makes a
            // second unregister do nothing.
            if (receiver != null && context != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * Both callbacks run on the download thread, not the main thread. onProgress receives a ratio
     * from 0 to 1, at most about once a second.
     */
    public interface DownloadListener {
        void onProgress(float progress);

        void onDownloadComplete();
    }
}
