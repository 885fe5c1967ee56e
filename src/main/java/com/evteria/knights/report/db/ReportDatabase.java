/*
 * Keeps static, process-wide handles to the report database. init opens or creates report2.db
 * through the dev helper, builds the master, then one shared session. Until init has run, or if
 * opening failed, the getters return null instead of throwing.
 */
package com.evteria.knights.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ReportDatabase {

    private static ReportDaoMaster daoMaster;
    private static ReportDaoSession daoSession;
    private static ReportDaoMaster.DevOpenHelper devOpenHelper;


    public static void init(Context context) {
        devOpenHelper = new ReportDaoMaster.DevOpenHelper(context, "report2.db", null);
        try {
            // Opening can throw; the exception is only printed, and daoMaster stays unset so no
            // session is built.
            daoMaster = new ReportDaoMaster(getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (daoMaster != null) {
            daoSession = daoMaster.createSession();
        }
    }

    public static ReportDaoSession getDaoSession() {
        return daoSession;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return devOpenHelper != null ? devOpenHelper.getWritableDatabase() : null;
    }

    public static ReportDataDao getReportDataDao() {
        return getDaoSession() != null ? getDaoSession().getReportDataDao() : null;
    }

}
