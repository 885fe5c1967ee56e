/*
 * Keeps the greenDAO table of apps with updates in step with server data and the device. saveApps
 * writes entities for apps with a positive installed version code. It counts how many have a newer
 * updatable version and how many of those are new to the table, then deletes rows for package
 * names left in the exclude list. saveApp wraps one app into the same path. deleteMissingApps
 * removes rows for apps no longer installed, and countUpdatableApps and listInstalledApps read the
 * table back.
 */
package com.evteria.knights.download.installed;

import android.text.TextUtils;

import com.evteria.knights.dao.InstalledAppInfo;
import com.evteria.knights.dao.InstalledAppInfoDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.logging.LogSettings;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstalledAppDaoHelper {

    public static List<AppUpdateInfo> listInstalledApps() {
        List<AppUpdateInfo> list = new ArrayList<>();
        InstalledAppInfoDao infoDao = DaoManager.getInstance().getInstalledAppInfoDao();
        QueryBuilder<InstalledAppInfo> qb = infoDao.queryBuilder();
        // Newest rows come first, ordered by the updateTs column.
        qb.orderDesc(InstalledAppInfoDao.Properties.updateTs);

        List<InstalledAppInfo> infos = qb.list();
        if (infos != null) {
            for (InstalledAppInfo e : infos) {
                list.add(AppUpdateInfo.fromEntity(e));
            }
        }

        return list;
    }


    /**
     * Deletes every row whose packageName column equals one of the names and returns how many were
     * deleted. Null or empty input deletes nothing and returns 0.
     */
    private static int deleteByPackages(List<String> pkgNames) {
        int excludedCnt = 0;
        if (pkgNames != null && !pkgNames.isEmpty()) {
            // 删除下架应用
            InstalledAppInfoDao dao = DaoManager.getInstance().getInstalledAppInfoDao();
            QueryBuilder<InstalledAppInfo> qb = dao.queryBuilder();

            List<WhereCondition> conditions = new ArrayList();
            for (String pkg : pkgNames) {
                conditions.add(InstalledAppInfoDao.Properties.packageName.eq(pkg));
            }

            // QueryBuilder.whereOr takes two conditions plus varargs, so the list is split. Three
            // or more names pass the first two and the rest as an array, two names pass both, and
            // one name uses a plain where.
            if (conditions.size() > 2) {
                WhereCondition[] conditionArray = conditions.toArray(new WhereCondition[conditions.size()]);
                qb.whereOr(conditionArray[0], conditionArray[1],
                        Arrays.copyOfRange(conditionArray, 2, conditionArray.length));
            } else if (conditions.size() > 1) {
                qb.whereOr(conditions.get(0), conditions.get(1));
            } else {
                qb.where(conditions.get(0));
            }

            List<InstalledAppInfo> excludeds = qb.list();
            excludedCnt = excludeds.size();
            if (excludedCnt > 0) {
                dao.deleteInTx(excludeds);
            }
        }
        return excludedCnt;
    }

    /**
     * 删除已卸载的应用
     */
    public static int deleteMissingApps() {
        InstalledAppInfoDao dao = DaoManager.getInstance().getInstalledAppInfoDao();
        List<InstalledAppInfo> infos = dao.queryBuilder().list();
        List<InstalledAppInfo> deletes = new ArrayList<>();

        for (InstalledAppInfo info : infos) {
            // Installation is checked against the appName field of each row.
            if (!DownloadHelper.isPackageInstalled(info.getAppName())) {
                deletes.add(info);
            }
        }
        // Deletes in one transaction and returns the number of rows removed, 0 when every app is
        // still installed.
        if (!deletes.isEmpty()) {
            dao.deleteInTx(deletes);
        }
        return deletes.size();
    }


    /**
     * Returns null for a null update or an empty package name. Otherwise the name becomes the
     * single-entry exclude list.
     */
    public static InsertDaoResult saveApp(AppUpdateInfo update, String packageName) {
        InsertDaoResult result = null;
        if (update != null && !TextUtils.isEmpty(packageName)) {
            List<AppUpdateInfo> updates = new ArrayList<>(1);
            updates.add(update);
            List<String> packages = new ArrayList<>(1);
            packages.add(packageName);
            result = saveApps(updates, packages);
        }
        return result;
    }

    /**
     * 将最新的可以更新的游戏写入数据库
     */
    public static InsertDaoResult saveApps(List<AppUpdateInfo> updates, List<String> excludePkgNames) {
        InsertDaoResult result;
        // A null list changes nothing and returns all-zero counts; an empty list only runs the
        // deletion of excluded packages.
        if (updates == null) {
            result = new InsertDaoResult();
        } else if (updates.isEmpty()) {
            int deleteCnt = deleteByPackages(excludePkgNames);
            result = new InsertDaoResult().setDeleteCount(deleteCnt);
        } else {
            int insertCnt = 0;
            int updatableCnt = 0;
            int notifyCnt = 0;
            InstalledAppInfoDao dao = DaoManager.getInstance().getInstalledAppInfoDao();
            QueryBuilder<InstalledAppInfo> qb = dao.queryBuilder();
            List<InstalledAppInfo> updatableInserts = new ArrayList<>();
            // All current rows are read before any write, so the notify check compares against the
            // table as it was.
            List<InstalledAppInfo> existList = qb.list();

            for (AppUpdateInfo updateInfo : updates) {
                // Each app in the new data is taken out of the exclude list, so only names absent
                // from the new data are deleted at the end.
                if (excludePkgNames.remove(updateInfo.getAppName())) {
                    LogSettings.logObjectTagged("InstalledAppDaoHelper",
                            "insertOrUpdateUpdateAppInfos  exclude package:" + updateInfo.getAppName());
                }

                int installedVC = DownloadHelper.getInstalledVersionCode(updateInfo.getAppName());
                LogSettings.logObjectTagged("InstalledAppDaoHelper",
                        "insertOrUpdate " + updateInfo.getAppName() +
                                " local vc:" + installedVC +
                                "  new vc:" + updateInfo.getVersionCode() +
                                " status:" + updateInfo.getStatus());

                // Apps whose installed version code is not positive are skipped entirely. The
                // others are written whether or not they have an update.
                if (installedVC > 0) {
                    // For example, installed 10 with new 12 and status 1 counts as updatable; new
                    // 10, or status 2, does not.
                    if (updateInfo.getVersionCode() > installedVC &&
                            updateInfo.isUpdatable()) {
                        updatableCnt++;
                        boolean mayNotify = true;
                        // An app whose id already has a row in the table is not counted for
                        // notification, so only ids new to the table raise notifyCnt.
                        for (InstalledAppInfo existing : existList) {
                            if (existing.getId() == updateInfo.getId()) {
                                if (updateInfo.getId() <= existing.getId()) {
                                    mayNotify = false;
                                }
                                break;
                            }
                        }
                        if (mayNotify) {
                            notifyCnt++;
                        }
                    }
                    updatableInserts.add(updateInfo.toEntity());
                }
            }

            if (!updatableInserts.isEmpty()) {
                insertCnt = updatableInserts.size();
                // insertOrReplace overwrites existing rows with the same key, all in one
                // transaction.
                dao.insertOrReplaceInTx(updatableInserts);
            }

            // 删除下架应用
            int deleteCnt = deleteByPackages(excludePkgNames);
            result = new InsertDaoResult()
                    .setInsertedCount(insertCnt)
                    .setUpdatableCount(updatableCnt)
                    .setNotifyCount(notifyCnt)
                    .setDeleteCount(deleteCnt);
        }

        return result;
    }

    /**
     * Counts returned by saveApps: a fresh instance starts at zero, and the chained setters fill
     * it.
     */
    public static class InsertDaoResult {
        //更新应用列表达条数
        public int insertedCount;
        //可以更新的应用条数
        public int updatableCount;
        //需要更新通知的应用条数
        public int notifyCount;
        //下架应用条数
        public int deleteCount;

        public InsertDaoResult() {
            insertedCount = 0;
            updatableCount = 0;
            notifyCount = 0;
            deleteCount = 0;
        }

        public InsertDaoResult setInsertedCount(int insertedCount) {
            this.insertedCount = insertedCount;
            return this;
        }

        public InsertDaoResult setUpdatableCount(int updatableCount) {
            this.updatableCount = updatableCount;
            return this;
        }

        public InsertDaoResult setNotifyCount(int notifyCount) {
            this.notifyCount = notifyCount;
            return this;
        }

        public InsertDaoResult setDeleteCount(int deleteCount) {
            this.deleteCount = deleteCount;
            return this;
        }

        @Override
        public String toString() {
            return "InsertDaoResult{" +
                    "insertedCnt=" + insertedCount +
                    ", updatableCnt=" + updatableCount +
                    ", notifyCnt=" + notifyCount +
                    ", deleteOffTheShelvesCnt=" + deleteCount +
                    '}';
        }
    }


    /**
     * 数据库中更新数量
     */
    public static int countUpdatableApps() {
        int count = 0;

        InstalledAppInfoDao dao = DaoManager.getInstance().getInstalledAppInfoDao();
        QueryBuilder<InstalledAppInfo> qb = dao.queryBuilder();
        List<InstalledAppInfo> entities = qb.list();

        // Counts rows with status 1 whose app is installed with a lower version code than the
        // stored one. For example, installed 5 with stored 7 counts, but installed 7 does not.
        for (InstalledAppInfo e : entities) {
            AppUpdateInfo app = AppUpdateInfo.fromEntity(e);
            int installedVC = DownloadHelper.getInstalledVersionCode(app.getAppName());
            if (app.isUpdatable() &&
                    installedVC > 0 &&
                    installedVC < app.getVersionCode()) {
                count++;
            }
        }
        return count;
    }
}
