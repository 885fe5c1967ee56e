/*
 * Wraps a single User, and the result counts as empty exactly when no user is set.
 */
package com.evteria.knights.ui.personal.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.model.User;

public class UserInfoResult extends LoadResult<User> {
    @Override
    public boolean isEmpty() {
        return getData() == null;
    }
}
