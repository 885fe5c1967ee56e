// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (QQ sign-in and share). Sign-in answers
// at once for the device's QQ test account (a fixed open id and token); a share completes at
// once. Only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String TEST_OPEN_ID = "qq-openid-device";
    public static final String TEST_ACCESS_TOKEN = "qq-access-token-device";

    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", TEST_ACCESS_TOKEN);
            response.put("expires_in", "7776000");
            response.put("openid", TEST_OPEN_ID);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        sessionValid = true;
        listener.onComplete(response);
        return 0;
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
