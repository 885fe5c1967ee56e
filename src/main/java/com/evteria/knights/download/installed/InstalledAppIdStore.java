/*
 * Keeps a local table of game ids: loadInstalledAppIds reads every stored row into a list of ids,
 * and saveInstalledAppIds hands a batch of ids to the DAO in one transactional insert-or-replace
 * call.
 */
package com.evteria.knights.download.installed;

import com.evteria.knights.dao.InstalledAppId;
import com.evteria.knights.dao.InstalledAppIdDao;
import com.evteria.knights.db.DaoManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppIdStore {
    /**
     * Returns an empty list, not null, when the query yields no rows.
     */
    public static List<Long> loadInstalledAppIds() {
        List<Long> list = new ArrayList<Long>();
        List<InstalledAppId> idList = DaoManager.getInstance().getInstalledAppIdDao().queryBuilder().list();
        if (idList != null) {
            for(InstalledAppId id : idList) {
                list.add(id.getId());
            }
        }
        return list;
    }

    public static void saveInstalledAppIds(List<Long> idList) {
        // Null or empty input returns without touching the database.
        if (idList != null && !idList.isEmpty()) {
            InstalledAppIdDao dao = DaoManager.getInstance().getInstalledAppIdDao();
            List<InstalledAppId> list = new ArrayList<InstalledAppId>();
            for (Long id : idList) {
                list.add(new InstalledAppId(id, null));
            }
            if (!list.isEmpty()) {
                dao.insertOrReplaceInTx(list);
            }
        }
    }
}
