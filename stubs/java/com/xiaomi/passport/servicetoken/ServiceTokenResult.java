// Stand-in for the Xiaomi passport SDK's com.xiaomi.passport.servicetoken.ServiceTokenResult (the
// maker's SDK, not taken from a registry): a service token or the reason there is none.
package com.xiaomi.passport.servicetoken;

import android.content.Intent;

public class ServiceTokenResult {
    public enum ErrorCode {
        ERROR_NONE, ERROR_NO_ACCOUNT, ERROR_USER_INTERACTION_NEEDED, ERROR_APP_PERMISSION_FORBIDDEN, ERROR_UNKNOWN
    }

    public final String serviceToken;
    public final ErrorCode errorCode;
    public final Intent intent;

    public ServiceTokenResult(String serviceToken, ErrorCode errorCode, Intent intent) {
        this.serviceToken = serviceToken;
        this.errorCode = errorCode;
        this.intent = intent;
    }
}
