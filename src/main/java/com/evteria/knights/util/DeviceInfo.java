package com.evteria.knights.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;

/**
 * 设备标识: imei and its md5, the md5 of the mac address and of the android id. getInstance
 * reads them once; until then they are null.
 */
public class DeviceInfo {
    public static String imei;
    public static String imeiMd5;
    public static String macMd5;
    public static String md5DeviceId;

    private static DeviceInfo instance;

    private DeviceInfo(Context context) {
        imei = readImei(context);
        if (!TextUtils.isEmpty(imei)) {
            imeiMd5 = Md5Utils.md5Hex(imei);
        }
        String mac = readMac(context);
        if (!TextUtils.isEmpty(mac)) {
            macMd5 = Md5Utils.md5Hex(mac);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            md5DeviceId = Md5Utils.md5Hex(androidId);
        }
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null || TextUtils.isEmpty(imeiMd5)) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The phone's device id; without the permission the android id stands for it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            LogFacade.warn("DeviceInfo", "getDeviceId failed: " + e);
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    private static String readMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
