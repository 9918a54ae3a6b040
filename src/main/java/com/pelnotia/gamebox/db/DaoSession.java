/*
 * Builds a session around one DownloadInfoDao whose identity scope comes from the type passed in.
 * The constructor clones the DAO config from the master's map before initialising its scope, so
 * each session gets its own entity cache. registerDao lets the session's generic entity calls send
 * DownloadInfo objects to this DAO.
 */
package com.pelnotia.gamebox.db;

import com.pelnotia.gamebox.bean.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig identityScopeConfig;

    private final DownloadInfoDao downloadInfoDao;

    public DaoSession(Database db, IdentityScopeType identityScope, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        identityScopeConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        identityScopeConfig.initIdentityScope(identityScope);

        downloadInfoDao = new DownloadInfoDao(identityScopeConfig, this);

        registerDao(DownloadInfo.class, downloadInfoDao);
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

}
