package com.galmevel.module_reportor.domain.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The report database's session: holds the ADRecordDao. */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig aDRecordDaoConfig;
    private final ADRecordDao aDRecordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        aDRecordDaoConfig = daoConfigMap.get(ADRecordDao.class).clone();
        aDRecordDaoConfig.initIdentityScope(type);
        aDRecordDao = new ADRecordDao(aDRecordDaoConfig, this);
        registerDao(ADRecord.class, aDRecordDao);
    }

    public void clear() {
        aDRecordDaoConfig.clearIdentityScope();
    }

    public ADRecordDao getADRecordDao() {
        return aDRecordDao;
    }
}
