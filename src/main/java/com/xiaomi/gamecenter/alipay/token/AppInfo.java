/*
 * Serializable holder for an app's ID, key, a timestamp and a list of channel names, so all of
 * them can travel together inside a Bundle.
 */
package com.xiaomi.gamecenter.alipay.token;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String appId;
    private String appKey;
    private long timestamp;
    private String[] channels;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String[] getChannels() {
        return channels;
    }

    /**
     * The array is stored as given, so later changes the caller makes to it show through
     * getChannels.
     */
    public void setChannels(String[] channels) {
        this.channels = channels;
    }
}
