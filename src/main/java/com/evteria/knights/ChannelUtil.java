/*
 * Reads the raw build channel from the application meta-data and derives the channel used for
 * reporting. getChannel keeps that channel in memory and in preferences, so later runs keep the
 * first stored value unless it was TEST. loadChannel must run before getChannel, which reads
 * channel directly.
 */
package com.evteria.knights;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evteria.knights.util.PreferenceUtil;

public class ChannelUtil {
    public static String channel;
    private static String cachedChannel;

    /**
     * Does work only while channel is empty. A missing KNIGHTS_CHANNEL entry gives "DEFAULT", and
     * any failure, such as absent meta-data, is printed and leaves channel unset.
     */
    public static void loadChannel() {
        try {
            if (TextUtils.isEmpty(channel)) {
                Context context = KnightsApp.getAppContext();
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Object metaValue = appInfo.metaData.get("KNIGHTS_CHANNEL");

                if (metaValue != null) {
                    channel = metaValue.toString();
                } else {
                    channel = "DEFAULT";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Computed once per process and then served from cachedChannel.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(cachedChannel)) {
            if (TextUtils.equals(channel, "TEST")) {
                // 灰度测试版
                cachedChannel = "TEST";
            } else if (channel.contains("")) {
                cachedChannel = "DEBUG";
            } else {
                // A stored TEST value is replaced by the current channel, while any other stored
                // value wins over the current one. For example, stored "A" with current "B"
                // returns "A".
                if (PreferenceUtil.hasPreference("pref_channel")) {
                    String originChannel = PreferenceUtil.getString("pref_channel", channel);
                    if (TextUtils.equals(originChannel, "TEST")) {
                        cachedChannel = channel;
                        PreferenceUtil.putString("pref_channel", channel);
                    } else {
                        // 保留原始渠道
                        cachedChannel = originChannel;
                    }
                } else {
                    cachedChannel = channel;
                    PreferenceUtil.putString("pref_channel", channel);
                }
            }
        }

        return cachedChannel;
    }

    /**
     * Reads cachedChannel, so before getChannel has run only the TEST check on the raw channel can
     * make this true.
     */
    public static boolean isDebugChannel() {
        return "DEBUG".equals(cachedChannel) || TextUtils.equals("TEST", channel);
    }
}
