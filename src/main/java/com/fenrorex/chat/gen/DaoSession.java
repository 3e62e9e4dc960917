/*
 * Holds one DAO for each of the three entity tables, all built over a single Database. The
 * constructor takes a shared config map, copies each DAO's config, and gives each copy its own
 * identity scope of the requested type. It then builds each DAO on its config and registers it
 * under its entity class. clear empties all three identity scopes at once.
 */
package com.fenrorex.chat.gen;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.LangSelHistoryEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatSaveMsgEntityDaoConfig;
    private final DaoConfig collectionEntityDaoConfig;
    private final DaoConfig langSelHistoryEntityDaoConfig;

    private final ChatSaveMsgEntityDao chatSaveMsgEntityDao;
    private final CollectionEntityDao collectionEntityDao;
    private final LangSelHistoryEntityDao langSelHistoryEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope separate from the shared map's config. If
        // the map has no entry for a DAO class, get returns null and this line throws.
        chatSaveMsgEntityDaoConfig = daoConfigMap.get(ChatSaveMsgEntityDao.class).clone();
        chatSaveMsgEntityDaoConfig.initIdentityScope(type);

        collectionEntityDaoConfig = daoConfigMap.get(CollectionEntityDao.class).clone();
        collectionEntityDaoConfig.initIdentityScope(type);

        langSelHistoryEntityDaoConfig = daoConfigMap.get(LangSelHistoryEntityDao.class).clone();
        langSelHistoryEntityDaoConfig.initIdentityScope(type);

        // Configs are prepared above first because each DAO is built on its initialised config.
        chatSaveMsgEntityDao = new ChatSaveMsgEntityDao(chatSaveMsgEntityDaoConfig, this);
        collectionEntityDao = new CollectionEntityDao(collectionEntityDaoConfig, this);
        langSelHistoryEntityDao = new LangSelHistoryEntityDao(langSelHistoryEntityDaoConfig, this);

        // Registering maps each entity class to its DAO so the session's generic entity methods
        // can find the right one.
        registerDao(ChatSaveMsgEntity.class, chatSaveMsgEntityDao);
        registerDao(CollectionEntity.class, collectionEntityDao);
        registerDao(LangSelHistoryEntity.class, langSelHistoryEntityDao);
    }
    
    /**
     * Drops all objects cached in the three identity scopes, so later reads build fresh objects
     * from the database instead of reusing cached ones.
     */
    public void clear() {
        chatSaveMsgEntityDaoConfig.clearIdentityScope();
        collectionEntityDaoConfig.clearIdentityScope();
        langSelHistoryEntityDaoConfig.clearIdentityScope();
    }

    public ChatSaveMsgEntityDao getChatSaveMsgEntityDao() {
        return chatSaveMsgEntityDao;
    }

    public CollectionEntityDao getCollectionEntityDao() {
        return collectionEntityDao;
    }

    public LangSelHistoryEntityDao getLangSelHistoryEntityDao() {
        return langSelHistoryEntityDao;
    }

}
