// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo sign-in). The stand-in Weibo client is
// installed and signs in at once as the device's Weibo test account.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static final String TEST_UID = "1900000001";
    public static final String TEST_ACCESS_TOKEN = "wb-access-token-device";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public boolean isWeiboAppInstalled() {
        return true;
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", TEST_UID);
        values.putString("access_token", TEST_ACCESS_TOKEN);
        values.putString("refresh_token", "wb-refresh-token-device");
        values.putString("expires_in", "7776000");
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
