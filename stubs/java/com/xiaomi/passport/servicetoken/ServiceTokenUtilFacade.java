// Stand-in for the Xiaomi passport SDK's com.xiaomi.passport.servicetoken.ServiceTokenUtilFacade
// (Mi SSO). It hands a service token for the device's Xiaomi account (the first account of type
// "com.xiaomi" in the system AccountManager); without one it answers ERROR_NO_ACCOUNT.
package com.xiaomi.passport.servicetoken;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class ServiceTokenUtilFacade {
    private static final ServiceTokenUtilFacade INSTANCE = new ServiceTokenUtilFacade();

    public interface IServiceTokenUtil {
        ServiceTokenFuture getServiceToken(Context context, String sid);
    }

    public static ServiceTokenUtilFacade getInstance() {
        return INSTANCE;
    }

    public IServiceTokenUtil buildMiuiServiceTokenUtil() {
        return new IServiceTokenUtil() {
            @Override
            public ServiceTokenFuture getServiceToken(final Context context, final String sid) {
                return new ServiceTokenFuture() {
                    @Override
                    public ServiceTokenResult get() {
                        Account[] accounts = AccountManager.get(context).getAccountsByType("com.xiaomi");
                        if (accounts == null || accounts.length == 0) {
                            return new ServiceTokenResult(null, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, null);
                        }
                        return new ServiceTokenResult("mi-sso-" + sid + "-" + accounts[0].name,
                                ServiceTokenResult.ErrorCode.ERROR_NONE, null);
                    }
                };
            }
        };
    }
}
