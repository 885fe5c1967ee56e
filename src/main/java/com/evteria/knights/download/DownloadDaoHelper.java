/*
 * Wraps greenDAO queries for saved download tasks and their parts, and converts between database
 * rows and the DownloaderTask and DownloaderPart objects the downloader uses. Tasks are keyed by
 * file name. Parts are linked to a task only through a file path built as the download directory
 * plus that file name, so both sides must use the same directory for parts to be found or deleted.
 * Every method is static and runs its database work on the calling thread.
 */
package com.evteria.knights.download;

import android.text.TextUtils;

import com.evteria.knights.dao.DownloadPart;
import com.evteria.knights.dao.DownloadPartDao;
import com.evteria.knights.dao.DownloadTask;
import com.evteria.knights.dao.DownloadTaskDao;
import com.evteria.knights.db.DaoManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoHelper {
    protected static String TAG = "DownloaderManager DownloaderDaoHelper->";

    public static List<DownloaderTask> queryAllTasks() {
        List<DownloaderTask> tasks = new ArrayList<DownloaderTask>();

        QueryBuilder<DownloadTask> qb = DaoManager.getInstance().getDownloadTaskDao().queryBuilder();
        // Orders by priority first and creation time second, so tasks with equal priority come
        // back oldest first.
        qb.orderAsc(DownloadTaskDao.Properties.Priority, DownloadTaskDao.Properties.CreateTime);
        List<DownloadTask> downloaders = qb.list();
        if (downloaders != null) {
            for (DownloadTask downTask : downloaders) {
                tasks.add(DownloaderTask.fromRecord(downTask));
            }
        }
        return tasks;
    }

    /**
     * Returns null for an empty name or when no row matches; if several rows share the name, the
     * first row the query returns wins.
     */
    public static DownloaderTask queryTask(String fileName) {
        DownloaderTask task = null;
        if (!TextUtils.isEmpty(fileName)) {
            QueryBuilder<DownloadTask> qb = DaoManager.getInstance().getDownloadTaskDao().queryBuilder();
            qb.where(DownloadTaskDao.Properties.FileName.eq(fileName));
            List<DownloadTask> downs = qb.list();
            if (downs != null && downs.size() > 0) {
                task = DownloaderTask.fromRecord(downs.get(0));
            }
        }
        return task;
    }

    public static void saveTask(DownloaderTask task) {
        if (null != task) {
            // insertOrReplace overwrites any row with the same key, so one call both creates and
            // updates; a null task is ignored.
            DaoManager.getInstance().getDownloadTaskDao().insertOrReplace(task.toRecord());
        }
    }

    public static void removeTaskData(String id) {
        // Parts are removed before the task row, and both are matched by the same id taken as a
        // file name; an id with no rows changes nothing.
        deletePartsOf(id);
        deleteTaskRecord(id);
    }

    public static List<DownloaderPart> queryParts(DownloaderTask task) {
        List<DownloaderPart> parts = new ArrayList<DownloaderPart>();
        QueryBuilder qb = DaoManager.getInstance().getDownloadPartDao().queryBuilder();
        // Needs a non-null task, and parts come back in ascending id order.
        qb.where(DownloadPartDao.Properties.FilePath.eq(DownloadHelper.getDownloadDir() + task.getFileName()));
        qb.orderAsc(DownloadPartDao.Properties.Id);
        List<DownloadPart> downParts = qb.list();
        if (downParts != null) {
            for (DownloadPart downPart : downParts) {
                parts.add(DownloaderPart.restore(task, downPart));
            }
        }
        return parts;
    }

    public static void savePart(DownloaderPart part) {
        if (null != part) {
            DaoManager.getInstance().getDownloadPartDao().insertOrReplace(part.toDao());
        }
    }

    public static void savePartsBatch(List<DownloaderPart> parts) {
        if (null != parts) {
            List<DownloadPart> downParts = new ArrayList<>();
            DownloadPartDao dao = DaoManager.getInstance().getDownloadPartDao();
            for (DownloaderPart part : parts) {
                downParts.add(part.toDao());
            }
            // All rows are written in one transaction, so a failure part way through leaves none
            // of this batch saved.
            dao.insertOrReplaceInTx(downParts);
        }
    }

    public static void deleteTaskRecord(String id) {
        DownloadTaskDao taskDao = DaoManager.getInstance().getDownloadTaskDao();
        // The id is matched against the file name column, and the delete runs as SQL without
        // detaching cached entities.
        taskDao.queryBuilder().where(DownloadTaskDao.Properties.FileName.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static int deletePartsOf(String id) {
        QueryBuilder qb = DaoManager.getInstance().getDownloadPartDao().queryBuilder()
                .where(DownloadPartDao.Properties.FilePath.eq(DownloadHelper.getDownloadDir() + id));
        // Rows are loaded only to count them; the delete runs only when at least one row matched,
        // and the count is returned, 0 when nothing matched.
        List<DownloadPart> downs = qb.list();
        int num = 0;
        if (downs != null) {
            num = downs.size();
        }
        if (0 != num) {
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
        return num;
    }
}
