/*
 * Serializable holder mapping user ids to names; GameCommentFragment reads it from a Bundle under
 * atUser.
 */
package com.evteria.knights.ui.gameinfo.data;

import java.io.Serializable;
import java.util.Map;

public class AtUserData implements Serializable {

    private Map<Long, String> users;

    public Map<Long, String> getUsers() {
        return users;
    }

    public void setUsers(Map<Long, String> users) {
        this.users = users;
    }
}
