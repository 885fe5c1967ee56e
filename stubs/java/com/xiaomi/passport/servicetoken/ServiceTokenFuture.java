// Stand-in for the Xiaomi passport SDK's com.xiaomi.passport.servicetoken.ServiceTokenFuture.
package com.xiaomi.passport.servicetoken;

public interface ServiceTokenFuture {
    ServiceTokenResult get();
}
