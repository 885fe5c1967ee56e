// Stand-in for the Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner (calls to the Weibo open API). The stand-in
// Weibo server accepts every call (a revoked token answers {"result":"true"}).
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public String request(String url, WeiboParameters params, String httpMethod) throws WeiboException {
        if (url == null || params == null) {
            throw new WeiboException("bad request");
        }
        return "{\"result\":\"true\"}";
    }
}
