/*
 * Static persistence for DownloadInfo records through the greenDAO session from DaoManager.
 * Records become DownloadAppInfo entities through toEntity on the way in and return through
 * DownloadInfo.fromEntity on the way out. Loading returns records in ascending game id order and
 * saving inserts or replaces. Deletes work either by a game id query or by an entity list.
 */
package com.evteria.knights.download;

import com.evteria.knights.dao.DownloadAppInfo;
import com.evteria.knights.dao.DownloadAppInfoDao;
import com.evteria.knights.db.DaoManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoStore {
    public static List<DownloadInfo> loadAll() {
        List<DownloadInfo> result = new ArrayList<>();
        QueryBuilder<DownloadAppInfo> queryBuilder = DaoManager.getDaoSession().getDownloadAppInfoDao().queryBuilder();
        // Ascending game id order; callers who want newest-first must sort with compareTo.
        queryBuilder.orderAsc(DownloadAppInfoDao.Properties.gameId);
        List<DownloadAppInfo> list = queryBuilder.list();
        if (list != null) {
            for (DownloadAppInfo info : list) {
                result.add(DownloadInfo.fromEntity(info));
            }
        }
        return result;
    }

    public static void saveAll(List<DownloadInfo> list) {
        if (list != null) {
            List<DownloadAppInfo> entities = new ArrayList<>();
            DownloadAppInfoDao dao = DaoManager.getDaoSession().getDownloadAppInfoDao();
            for (DownloadInfo info : list) {
                entities.add(info.toEntity());
            }
            // One transaction covers the whole list, so the rows are inserted or replaced
            // together.
            dao.insertOrReplaceInTx(entities);
        }
    }

    public static void save(DownloadInfo info) {
        if (info != null) {
            DaoManager.getDaoSession().getDownloadAppInfoDao().insertOrReplace(info.toEntity());
        }
    }

    /**
     * Counts the matching rows first, skips the delete when there are none, and returns that
     * count. The delete leaves cached entity objects in the session attached.
     */
    public static int deleteById(long gameId) {
        QueryBuilder<DownloadAppInfo> queryBuilder = DaoManager.getDaoSession().getDownloadAppInfoDao().queryBuilder()
                .where(DownloadAppInfoDao.Properties.gameId.eq(gameId));
        int size = 0;
        List<DownloadAppInfo> list = queryBuilder.list();
        if (list != null) {
            size = list.size();
        }
        if (size != 0) {
            queryBuilder.buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        return size;
    }

    public static void deleteAll(List<DownloadInfo> list) {
        if (list != null && !list.isEmpty()) {
            List<DownloadAppInfo> deleteList = new ArrayList<>();
            for (DownloadInfo info : list) {
                deleteList.add(info.toEntity());
            }
            // Deletes in one transaction using entities rebuilt from the records; a null or empty
            // list does nothing.
            DaoManager.getDaoSession().getDownloadAppInfoDao().deleteInTx(deleteList);
        }
    }
}
