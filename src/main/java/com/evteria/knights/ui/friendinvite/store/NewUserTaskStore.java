/*
 * Reads, writes and deletes a new-user task per user id through the greenDAO NewUserTaskDao,
 * storing each task as a NewUserTask2 row of uuid and JSON text.
 */
package com.evteria.knights.ui.friendinvite.store;

import com.evteria.knights.dao.NewUserTask2;
import com.evteria.knights.dao.NewUserTaskDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NewUserTaskStore {
    public static NewUserTask loadTask(long uuid) {
        QueryBuilder<NewUserTask2> builder = DaoManager.getInstance().getNewUserTaskDao().queryBuilder();
        builder.where(NewUserTaskDao.Properties.uuid.eq(uuid));
        List<NewUserTask2> list = builder.list();
        // No matching row gives null; with several matching rows, the first one returned is used.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return NewUserTask.fromRecord(list.get(0));
    }

    public static void saveTask(NewUserTask task) {
        if (task == null) {
            return;
        }
        // insertOrReplace overwrites a row with the same primary key, so saving again replaces the
        // stored JSON instead of failing.
        DaoManager.getInstance().getNewUserTaskDao().insertOrReplaceInTx(new NewUserTask2(task.getUuid(), task.toJson().toString()));
    }

    public static void deleteTask(long uuid) {
        DaoManager.getInstance().getNewUserTaskDao().queryBuilder().where(NewUserTaskDao.Properties.uuid.eq(uuid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
