// Stand-in for the Xiaomi account OAuth SDK's com.xiaomi.account.openauth.XiaomiOAuthorize (the
// maker's SDK, not taken from a registry). The stand-in authorizes at once and hands the device
// account's access token. Only the members the app calls.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    public static final String TEST_ACCESS_TOKEN = "mi-oauth-token-device";

    private long appId;
    private String redirectUrl;
    private boolean skipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        final XiaomiOAuthResults results = new XiaomiOAuthResults(TEST_ACCESS_TOKEN);
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() {
                return results;
            }
        };
    }
}
