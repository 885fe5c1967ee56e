/*
 * Sets up the SQLite schema for stored report rows and hands out DAO sessions on one database
 * handle. The open helpers create the single ReportData table when a database file is first
 * opened. On any schema version change, the development helper drops every table and recreates it.
 * The master registers ReportDataDao once; each session clones that registered config, so sessions
 * share the database but keep separate identity caches.
 */
package com.evteria.knights.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class ReportDaoMaster extends AbstractDaoMaster {

    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the one stored in the file to decide
            // whether onUpgrade runs.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only on a database without the table,
            // either fresh or just emptied by onUpgrade.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping before recreating means a version bump discards all saved report rows
            // instead of migrating them.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ReportDataDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ReportDataDao.dropTable(db, ifExists);
    }

    public ReportDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ReportDataDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    public ReportDaoSession createSession() {
        return new ReportDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ReportDaoSession createSession(IdentityScopeType type) {
        return new ReportDaoSession(db, type, daoConfigMap);
    }

}
