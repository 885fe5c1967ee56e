/*
 * Opens the app's greenDAO database once and hands out its per-table DAOs. All state is static, so
 * init(context) must run before any DAO getter. getInstance only creates the stateless object the
 * getters hang off. Until init runs, getDaoSession returns null and every getter fails with a
 * NullPointerException.
 */
package com.evteria.knights.db;

import android.content.Context;

import com.evteria.knights.dao.DaoMaster;
import com.evteria.knights.dao.DaoSession;
import com.evteria.knights.dao.OwnUserInfoDao;
import com.evteria.knights.dao.IssueInfoDBDao;
import com.evteria.knights.dao.UserAccountDao;
import com.evteria.knights.dao.DownloadAppInfoDao;
import com.evteria.knights.dao.DownloadPartDao;
import com.evteria.knights.dao.DownloadTaskDao;
import com.evteria.knights.dao.GCDataDao;
import com.evteria.knights.dao.HolyCupInfoDao;
import com.evteria.knights.dao.InstalledAppIdDao;
import com.evteria.knights.dao.InstalledAppInfoDao;
import com.evteria.knights.dao.NewUserTaskDao;
import com.evteria.knights.dao.SearchHistoryDao;
import com.evteria.knights.dao.TavernDataDao;
import com.evteria.knights.dao.UserManagePermissionDao;

/**
 * Holds the app's one greenDAO session over knights.db. init may be called from several entry
 * points (application, services); only the first call opens the database.
 */
public class DaoManager {
    private static final String DB_NAME = "knights.db";

    private static DaoManager instance;
    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoSession daoSession;

    private DaoManager() {
    }

    /**
     * The null check runs under the class lock, so concurrent first calls open the database only
     * once. Later calls change nothing, even with another context.
     */
    public static synchronized void init(Context context) {
        if (daoSession == null) {
            // Holds the application context so no activity or service context outlives its
            // component. DevOpenHelper is greenDAO's helper that drops and recreates all tables
            // when the schema version rises.
            openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            // Opens the file on the calling thread, creating it on first run.
            DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Not synchronized; it reads whatever session init has published.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public OwnUserInfoDao getOwnUserInfoDao() {
        return getDaoSession().getOwnUserInfoDao();
    }

    public IssueInfoDBDao getIssueInfoDBDao() {
        return getDaoSession().getIssueInfoDBDao();
    }

    public UserAccountDao getUserAccountDao() {
        return getDaoSession().getUserAccountDao();
    }

    public DownloadAppInfoDao getDownloadAppInfoDao() {
        return getDaoSession().getDownloadAppInfoDao();
    }

    public DownloadPartDao getDownloadPartDao() {
        return getDaoSession().getDownloadPartDao();
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return getDaoSession().getDownloadTaskDao();
    }

    public GCDataDao getGCDataDao() {
        return getDaoSession().getGCDataDao();
    }

    public HolyCupInfoDao getHolyCupInfoDao() {
        return getDaoSession().getHolyCupInfoDao();
    }

    public InstalledAppIdDao getInstalledAppIdDao() {
        return getDaoSession().getInstalledAppIdDao();
    }

    public InstalledAppInfoDao getInstalledAppInfoDao() {
        return getDaoSession().getInstalledAppInfoDao();
    }

    public NewUserTaskDao getNewUserTaskDao() {
        return getDaoSession().getNewUserTaskDao();
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return getDaoSession().getSearchHistoryDao();
    }

    public TavernDataDao getTavernDataDao() {
        return getDaoSession().getTavernDataDao();
    }

    public UserManagePermissionDao getUserManagePermissionDao() {
        return getDaoSession().getUserManagePermissionDao();
    }
}
