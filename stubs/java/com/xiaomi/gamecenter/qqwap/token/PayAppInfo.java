// Stand-in for the Mi game SDK's QQ wap app info (com.xiaomi.gamecenter.qqwap.token, the maker's
// pay SDK, not available here).
package com.xiaomi.gamecenter.qqwap.token;

import java.io.Serializable;

public class PayAppInfo implements Serializable {
    private String appId;
    private String appKey;
    private long timestamp;
    private String[] channels;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    public String[] getChannels() {
        return channels;
    }
}
