/*
 * Wraps a MiSsoLoginRsp; it counts as empty only when no response is set.
 */
package com.evteria.knights.account;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.proto.AccountProto;

public class MiSsoLoginResult extends LoadResult<AccountProto.MiSsoLoginRsp> {
    @Override
    public boolean isEmpty() {
        return getData() == null;
    }
}
