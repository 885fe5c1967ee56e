// Stand-in for the Mi game SDK's QQ wap configuration (com.xiaomi.gamecenter.qqwap.config, the
// maker's pay SDK, not available here): keeps the app id; there is no remote configuration.
package com.xiaomi.gamecenter.qqwap.config;

import android.content.Context;

public class SdkConfig {
    private static SdkConfig instance;
    private final String appId;

    private SdkConfig(String appId) {
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        instance = new SdkConfig(appId);
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    public void load() {
    }

    public void prepare() {
    }
}
