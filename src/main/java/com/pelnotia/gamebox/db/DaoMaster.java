/*
 * Sets up the SQLite schema for DownloadInfo records at schema version 2 and hands out DaoSession
 * objects over it. createAllTables and dropAllTables delegate to the static table statements of
 * DownloadInfoDao. The helper classes call them when the database file is first created or when
 * its stored version is lower than SCHEMA_VERSION.
 */
package com.pelnotia.gamebox.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes UpgradeOpenHelper.onUpgrade run on the next open, which drops the
     * table and so deletes every stored download record.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadInfoDao.dropTable(db, ifExists);
    }

    public static abstract class DatabaseHelper extends DatabaseOpenHelper {
        public DatabaseHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class UpgradeOpenHelper extends DatabaseHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * On upgrade the data is discarded rather than migrated, so rows stored under version 1
         * are gone after the move to version 2.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * DaoSession looks DownloadInfoDao up in the config map that this registration fills, so the
     * registration has to happen before any newSession call.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadInfoDao.class);
    }

    /**
     * The default Session scope means that loading the same URL twice in one session returns the
     * same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
