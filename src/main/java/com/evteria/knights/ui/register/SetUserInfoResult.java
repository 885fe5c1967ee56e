/*
 * Carries one profile-submit outcome. SetUserInfoTask sets its fields directly, and sets user and
 * status only when retCode is 0.
 */
package com.evteria.knights.ui.register;

import com.evteria.knights.model.User;

public class SetUserInfoResult {
    protected User user;
    protected int retCode;
    protected int status;
    public User getUser() {
        return user;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getStatus() {
        return status;
    }
}
