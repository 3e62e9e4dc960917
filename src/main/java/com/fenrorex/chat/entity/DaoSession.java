/*
 * A greenDAO session that owns one DAO each for ChatSaveMsgEntity, CollectionEntity and
 * LangSelHistoryEntity. The constructor takes each DAO's config from the shared map, clones it and
 * sets up an identity scope of the given type on the clone. It then builds the DAO on that config
 * and registers it under its entity class. clear() empties the three identity scopes. The DAO
 * objects stay usable, and later loads read rows from the database again.
 */
package com.fenrorex.chat.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 适合应用程序中的范围单元(通常是一个活动):为实体类提供DAO (data access objects)。索引、基本的CRUD操作和基本的qbuild查询。<br/>因此提供一个独特的对象对于返回实体。DAO对象可以被缓存。记住同一个对象时得到使用相同的主键。
 * 避免使用分离的对象(见AbstractDao detach方法)。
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

        // Cloning gives this session its own identity scope instead of changing the shared config
        // in the map. The map must hold an entry for each of the three DAO classes, or clone() is
        // called on null.
        chatSaveMsgEntityDaoConfig = daoConfigMap.get(ChatSaveMsgEntityDao.class).clone();
        chatSaveMsgEntityDaoConfig.initIdentityScope(type);

        collectionEntityDaoConfig = daoConfigMap.get(CollectionEntityDao.class).clone();
        collectionEntityDaoConfig.initIdentityScope(type);

        langSelHistoryEntityDaoConfig = daoConfigMap.get(LangSelHistoryEntityDao.class).clone();
        langSelHistoryEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their identity scopes. Each one gets this
        // session, so it can reach the others.
        chatSaveMsgEntityDao = new ChatSaveMsgEntityDao(chatSaveMsgEntityDaoConfig, this);
        collectionEntityDao = new CollectionEntityDao(collectionEntityDaoConfig, this);
        langSelHistoryEntityDao = new LangSelHistoryEntityDao(langSelHistoryEntityDaoConfig, this);

        // Registration by entity class lets the base session's generic insert, load and query
        // methods find the right DAO.
        registerDao(ChatSaveMsgEntity.class, chatSaveMsgEntityDao);
        registerDao(CollectionEntity.class, collectionEntityDao);
        registerDao(LangSelHistoryEntity.class, langSelHistoryEntityDao);
    }
    
    /**
     * Drops cached entity instances only; no rows are deleted.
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
