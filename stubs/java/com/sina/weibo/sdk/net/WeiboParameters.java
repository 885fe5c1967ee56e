// Stand-in for the Weibo SDK's com.sina.weibo.sdk.net.WeiboParameters (request parameters).
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    private final String appKey;
    final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, long value) {
        params.put(key, value);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
