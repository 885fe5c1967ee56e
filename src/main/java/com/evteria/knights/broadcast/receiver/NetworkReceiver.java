/*
 * Turns each connectivity broadcast into a NetworkChangeEvent that carries a coarse network type
 * and an id string for the active network. register and unregister bind the receiver to a context
 * for CONNECTIVITY_ACTION. getNetworkType is static and can classify any NetworkInfo.
 */
package com.evteria.knights.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evteria.knights.broadcast.event.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to connectivity changes while registered and posts a NetworkChangeEvent with the new
 * network type.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public enum NetworkType {
        NET_NONE, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. It is
     * swallowed so unregister can be called more than once.
     */
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Joins type name and extra info, so a missing extra shows as "null" after the colon. The
        // id is null when there is no active network.
        String netId = info != null ? info.getTypeName() + ":" + info.getExtraInfo() : null;
        EventBus.getDefault().post(new NetworkChangeEvent(getNetworkType(info), netId));
    }

    /**
     * Missing or disconnected info gives NET_NONE. Wi-Fi is tested before mobile, and any other
     * non-mobile type gives NET_UNKNOWN.
     */
    public static NetworkType getNetworkType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetworkType.NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NET_4G;
            // Every mobile subtype not listed, unknown ones included, is reported as 3G.
            default:
                return NetworkType.NET_3G;
        }
    }
}
