package com.evteria.knights.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * System facts sent with requests and reports: user agent, SIM operator, network state.
 */
public class SystemInfo {

    /**
     * "Knights/versionName (Android release; model; Build/incremental)"
     */
    public static String getUserAgent() {
        return "Knights/" + DeviceInfo2.knightsVersionName + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; Build/" + Build.VERSION.INCREMENTAL + ")";
    }

    /**
     * MCC+MNC of the SIM, empty without one.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator != null ? operator : "";
    }

    public static boolean isNetworkConnected(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
