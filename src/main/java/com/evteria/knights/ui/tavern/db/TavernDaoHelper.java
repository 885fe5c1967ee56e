/*
 * Keeps the locally stored activity rows in step with the list fetched for the tavern, using the
 * DAO from DaoManager. loadList and saveList work on brief entries: saveList updates the titles of
 * known rows, adds new ones and deletes rows no longer listed. loadById and updateData read and
 * rewrite the full activity, which is stored as JSON text in a row's content.
 */
package com.evteria.knights.ui.tavern.db;

import com.evteria.knights.dao.TavernData;
import com.evteria.knights.dao.TavernDataDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.tavern.data.ActivityBrief;
import com.evteria.knights.ui.tavern.data.TavernActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class TavernDaoHelper {
    /**
     * 查询列表
     */
    public static List<ActivityBrief> loadList() {
        TavernDataDao dao = DaoManager.getInstance().getTavernDataDao();
        List<ActivityBrief> dataList = new ArrayList<>();
        QueryBuilder<TavernData> queryBuilder = dao.queryBuilder();
        // Rows come back in ascending activity id order, and rows that ActivityBrief.fromEntity
        // turns into null are skipped.
        queryBuilder.orderAsc(TavernDataDao.Properties.ActId);
        List<TavernData> rows = queryBuilder.list();
        if (null != rows) {
            for (TavernData data : rows) {
                ActivityBrief activity = ActivityBrief.fromEntity(data);
                if (activity != null) {
                    dataList.add(activity);
                }
            }
        }
        return dataList;
    }

    /**
     * 更新或保存列表
     */
    public static boolean saveList(List<ActivityBrief> saveList) {
        boolean isNewData = false;
        // A null list touches no rows and returns false.
        if (saveList != null) {
            TavernDataDao dao = DaoManager.getInstance().getTavernDataDao();
            QueryBuilder<TavernData> queryBuilder = dao.queryBuilder();
            queryBuilder.orderAsc(TavernDataDao.Properties.ActId);
            List<TavernData> queryList = queryBuilder.list();
            List<TavernData> list = new ArrayList<>();
            int queryListCount = queryList.size();
            for (ActivityBrief item : saveList) {
                boolean insertData = true;
                for (TavernData data : queryList) {
                    // A matched row gets the new title and leaves queryList, so after the loop
                    // queryList holds only stored rows that are absent from saveList. The break
                    // right after remove stops the for-each before its iterator sees the changed
                    // list.
                    if (data.getId() == item.getActId()) {
                        data.setTitle(item.getName());
                        list.add(data);
                        queryList.remove(data);
                        insertData = false;
                        break;
                    }
                }
                if (insertData) {
                    list.add(item.toEntity());
                }
            }

            dao.insertOrReplaceInTx(list);
            LogSettings.logObjectTagged("TavernDaoHelper", "queryList:" + queryListCount + " insertList:" + list.size() + " delList:" + queryList.size() + " tabs:" + saveList.size());
            // Returns true when rows were deleted. With none deleted, it returns true only when
            // the saved count differs from the stored count: three stored rows and a list of those
            // three plus one new give 3 != 4, so true, while the same three give false.
            if (!queryList.isEmpty()) {
                dao.deleteInTx(queryList);
                isNewData = true;
            } else {
                isNewData = queryListCount != list.size();
            }
        }
        return isNewData;

    }

    public static TavernActivity loadById(long id) {
        QueryBuilder<TavernData> queryBuilder = DaoManager.getInstance().getTavernDataDao().queryBuilder();
        // Only the first matching row is used, and its content text is parsed as a TavernActivity;
        // no match gives null.
        queryBuilder.where(TavernDataDao.Properties.ActId.eq(id));
        List<TavernData> dataList = queryBuilder.list();
        if (!dataList.isEmpty()) {
            TavernData data = dataList.get(0);
            LogSettings.infoTagged("TavernDaoHelper", "data:" + data);
            return TavernActivity.fromJson(data.getContent());
        }
        return null;
    }

    public static void updateData(TavernActivity tavernActivity) {
        if (tavernActivity != null) {
            TavernDataDao dao = DaoManager.getInstance().getTavernDataDao();
            QueryBuilder<TavernData> queryBuilder = dao.queryBuilder();
            queryBuilder.where(TavernDataDao.Properties.ActId.eq(tavernActivity.getActivityId()));
            List<TavernData> dataList = queryBuilder.list();
            // Only an existing row is rewritten with the activity's JSON; an activity with no
            // stored row is not inserted.
            if (!dataList.isEmpty()) {
                TavernData data = dataList.get(0);
                data.setContent(tavernActivity.toJson().toString());
                dao.insertOrReplaceInTx(data);
            }
        }
    }
}
