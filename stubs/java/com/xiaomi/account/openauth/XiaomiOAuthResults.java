// Stand-in for the Xiaomi account OAuth SDK's com.xiaomi.account.openauth.XiaomiOAuthResults.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String accessToken;

    public XiaomiOAuthResults(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
