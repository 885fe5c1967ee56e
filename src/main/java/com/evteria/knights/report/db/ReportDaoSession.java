/*
 * Binds one ReportDataDao to a session with its own identity scope. The constructor clones the
 * config the master registered, so setting the scope type here leaves the master's map and other
 * sessions untouched. The DAO is registered under the ReportData entity class so generic session
 * calls can find it.
 */
package com.evteria.knights.report.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class ReportDaoSession extends AbstractDaoSession {

    private final DaoConfig config;

    private final ReportDataDao reportDataDao;

    public ReportDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        config = daoConfigMap.get(ReportDataDao.class).clone();
        config.initIdentityScope(type);

        reportDataDao = new ReportDataDao(config, this);

        registerDao(ReportData.class, reportDataDao);
    }

    public ReportDataDao getReportDataDao() {
        return reportDataDao;
    }

}
