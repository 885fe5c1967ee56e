package com.evteria.knights.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runtime permissions. checkPermissions and showPermissionDialog return true when a permission
 * was missing and has been asked for (the answer comes to onRequestPermissionsResult with the
 * request code), false when all are granted.
 */
public class PermissionHelper {
    private static final HashMap<String, String> permissionNames = new HashMap<>();

    /**
     * Reads the readable names of the permissions the app asks for, for the explaining dialog.
     */
    public static void initPermissionNames(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested == null) {
                return;
            }
            for (String permission : requested) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    CharSequence label = info.loadLabel(pm);
                    permissionNames.put(permission, label != null ? label.toString() : permission);
                } catch (PackageManager.NameNotFoundException e) {
                    permissionNames.put(permission, permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static boolean checkPermissions(Context context, String[] permissions, int requestCode) {
        String[] missing = missing(context, permissions);
        if (missing.length == 0) {
            return false;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing, requestCode);
        }
        return true;
    }

    /**
     * Like checkPermissions; with explain a dialog names the missing permissions first.
     */
    public static boolean showPermissionDialog(final Context context, String[] permissions, final int requestCode, boolean explain) {
        final String[] missing = missing(context, permissions);
        if (missing.length == 0) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return true;
        }
        if (!explain) {
            ActivityCompat.requestPermissions((Activity) context, missing, requestCode);
            return true;
        }
        List<String> names = new ArrayList<>();
        for (String permission : missing) {
            String name = permissionNames.get(permission);
            names.add(name != null ? name : permission);
        }
        new AlertDialog.Builder(context)
                .setMessage(TextUtils.join("\n", names))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, missing, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    /**
     * 是否有查看应用使用情况的权限
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
