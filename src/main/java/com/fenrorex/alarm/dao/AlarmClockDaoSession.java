/*
 * Gives each unit of work its own copy of the alarm DAO config and its own DAO. The DAO is
 * registered so that the session's generic entity calls reach it.
 */
package com.fenrorex.alarm.dao;

import com.fenrorex.alarm.entity.AlarmClockEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AlarmClockDaoSession extends AbstractDaoSession {

    private final DaoConfig alarmClockEntityDaoConfig;

    private final AlarmClockEntityDao alarmClockEntityDao;

    public AlarmClockDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from the master's shared config. If
        // the master had not registered the DAO, get would return null and the clone call would
        // throw.
        alarmClockEntityDaoConfig = daoConfigMap.get(AlarmClockEntityDao.class).clone();
        alarmClockEntityDaoConfig.initIdentityScope(type);

        alarmClockEntityDao = new AlarmClockEntityDao(alarmClockEntityDaoConfig, this);

        registerDao(AlarmClockEntity.class, alarmClockEntityDao);
    }
    
    public AlarmClockEntityDao getAlarmClockEntityDao() {
        return alarmClockEntityDao;
    }

}
