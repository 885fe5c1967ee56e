/*
 * Holds one NewUserTask in a public field that callers may read or replace.
 */
package com.evteria.knights.ui.friendinvite.holder;

import com.evteria.knights.ui.friendinvite.data.NewUserTask;

public class NewUserTaskHolder {
    public NewUserTask task;

    public NewUserTaskHolder(NewUserTask task) {
        this.task = task;
    }
}
