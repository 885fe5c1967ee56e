/*
 * Snapshots device and app facts into public static fields: build incremental, SDK level, whether
 * INSTALL_PACKAGES is held, a vendor check from AppUtils, this package's version code and name,
 * and the system display density. The fields stay 0, null or false until init runs, so it must be
 * called before they are read.
 */
package com.evteria.knights.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evteria.knights.logging.LogSettings;

public class DeviceInfo2 {

    public static int knightsVersionCode;
    public static String knightsVersionName;

    public static String buildIncremental;
    public static int sdkVersion;
    public static boolean hasInstallPermission;
    public static boolean isXiaomiDevice;
    public static int screenDensityDpi;


    public static void init(Context context) {
        buildIncremental = Build.VERSION.INCREMENTAL;
        sdkVersion = Build.VERSION.SDK_INT;
        hasInstallPermission = hasInstallPermission(context);
        isXiaomiDevice = AppUtils.isXiaomi();

        loadVersionInfo(context);

        // Density comes from the system resources rather than the given context, and keeps its
        // previous value if those resources or their metrics are null.
        Resources res = Resources.getSystem();
        if (res != null) {
            DisplayMetrics dm = res.getDisplayMetrics();
            if (dm != null) {
                screenDensityDpi = dm.densityDpi;
            }
        }
    }

    /**
     * Looks up this app's own package; on NameNotFoundException the version fields keep whatever
     * they held and the error is logged.
     */
    private static void loadVersionInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
            knightsVersionCode = info.versionCode;
            knightsVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogSettings.error("initKnightsVersion", e);
        }
    }

    /**
     * enforceCallingOrSelfPermission throws SecurityException when the permission is missing, so
     * reaching the assignment means it is granted.
     */
    private static boolean hasInstallPermission(Context context) {
        boolean result = false;

        try {
            context.enforceCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES, null);
            result = true;
        } catch (SecurityException e) {
        }

        return result;
    }
}
