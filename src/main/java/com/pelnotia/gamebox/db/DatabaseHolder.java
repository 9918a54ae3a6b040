/*
 * Opens the writable database file "gamebox-db" on the first getInstance call, using the
 * application Context from AppHolder, and keeps one DaoSession for the whole process to share.
 * Opening through UpgradeOpenHelper creates the table on the first run. It drops and recreates the
 * table when the schema version rises.
 */
package com.pelnotia.gamebox.db;

import android.content.Context;

import com.pelnotia.gamebox.base.AppHolder;

import org.greenrobot.greendao.database.Database;

public class DatabaseHolder {
    private static DatabaseHolder instance;

    private DaoSession daoSession;
    private Database helper;

    private DatabaseHolder(Context context) {
        helper = new DaoMaster.UpgradeOpenHelper(context, "gamebox-db").getWritableDb();
        DaoMaster mDaoMaster = new DaoMaster(helper);
        daoSession = mDaoMaster.newSession();
    }

    public static DatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    instance = new DatabaseHolder(AppHolder.getApplication());
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return daoSession;
    }
}
