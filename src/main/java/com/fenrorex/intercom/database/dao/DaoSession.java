package com.fenrorex.intercom.database.dao;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMChannelDao;
import com.fenrorex.intercom.entity.ICMLanguageHistory;
import com.fenrorex.intercom.entity.ICMMessage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of the "Intercom" database for one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iCMChannelDaoConfig;
    private final DaoConfig iCMMessageDaoConfig;
    private final DaoConfig iCMLanguageHistoryDaoConfig;

    private final ICMChannelDao iCMChannelDao;
    private final ICMMessageDao iCMMessageDao;
    private final ICMLanguageHistoryDao iCMLanguageHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        iCMChannelDaoConfig = daoConfigMap.get(ICMChannelDao.class).clone();
        iCMChannelDaoConfig.initIdentityScope(type);

        iCMMessageDaoConfig = daoConfigMap.get(ICMMessageDao.class).clone();
        iCMMessageDaoConfig.initIdentityScope(type);

        iCMLanguageHistoryDaoConfig = daoConfigMap.get(ICMLanguageHistoryDao.class).clone();
        iCMLanguageHistoryDaoConfig.initIdentityScope(type);

        iCMChannelDao = new ICMChannelDao(iCMChannelDaoConfig, this);
        iCMMessageDao = new ICMMessageDao(iCMMessageDaoConfig, this);
        iCMLanguageHistoryDao = new ICMLanguageHistoryDao(iCMLanguageHistoryDaoConfig, this);

        registerDao(ICMChannel.class, iCMChannelDao);
        registerDao(ICMMessage.class, iCMMessageDao);
        registerDao(ICMLanguageHistory.class, iCMLanguageHistoryDao);
    }

    public void clear() {
        iCMChannelDaoConfig.clearIdentityScope();
        iCMMessageDaoConfig.clearIdentityScope();
        iCMLanguageHistoryDaoConfig.clearIdentityScope();
    }

    public ICMChannelDao getICMChannelDao() {
        return iCMChannelDao;
    }

    public ICMMessageDao getICMMessageDao() {
        return iCMMessageDao;
    }

    public ICMLanguageHistoryDao getICMLanguageHistoryDao() {
        return iCMLanguageHistoryDao;
    }

}
