/*
 * Keeps collection entries in a separate collection.db file through greenDAO and lists or pages
 * them newest-first by Id. The constructor opens the writable database once and keeps it. openDao
 * wraps that same database in a new DaoMaster and session on every call. Inserts here are not
 * trimmed, unlike the chat message store.
 */
package com.fenrorex.chat.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.gen.CollectionEntityDao;
import com.fenrorex.chat.gen.DaoMaster;
import com.fenrorex.chat.gen.DaoSession;

import java.util.List;

public class CollectionRepository {
    private SQLiteDatabase database;
    public CollectionRepository(Context context) {
        DaoMaster.DevOpenHelper dbHelper = new ChatHistoryOpenHelper(context, "collection.db");
        database = dbHelper.getWritableDatabase();
    }
    /**
     * Called once per DAO operation, so a single insertOrUpdate can go through several separate
     * sessions.
     */
    private CollectionEntityDao openDao() {
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newSession();
        CollectionEntityDao collectionEntityDao = daoSession.getCollectionEntityDao();
        return collectionEntityDao;
    }
    /**
     * A negative id loads the newest 50 rows. Otherwise it loads up to 50 rows just below id,
     * newest first.
     */
    public List<CollectionEntity> loadBefore(final long id) {
        if (id<0) {
            return openDao().queryBuilder().orderDesc(CollectionEntityDao.Properties.Id).limit(50).build().list();
        }else {
            return openDao().queryBuilder()
                    .where(CollectionEntityDao.Properties.Id.lt(id))
                    .orderDesc(CollectionEntityDao.Properties.Id).limit(50).build().list();
        }
    }
    public List<CollectionEntity> loadAllDesc() {
        return openDao().queryBuilder().orderDesc(CollectionEntityDao.Properties.Id).build().list();
    }
    public CollectionEntity findById(final long id) {
        return openDao().queryBuilder().where(CollectionEntityDao.Properties.Id.eq(id)).unique();
    }
    public List<CollectionEntity> listAll() {
        return openDao().queryBuilder().list();
    }
    public long count() {
        return openDao().queryBuilder().count();
    }

    /**
     * A null Id always inserts. A non-null Id updates the stored row when one exists, and
     * otherwise inserts the entity with that Id. The return is the largest Id in the table
     * afterwards, or null if the table is empty.
     */
    public Long insertOrUpdate(final CollectionEntity entity) {
        if (entity == null) {
            throw new NullPointerException("insertOrUpdate ChatSaveMsgEntity fail entity is null");
        }
        if (entity.getId() != null) {
            CollectionEntity tmp = openDao().queryBuilder().where(CollectionEntityDao.Properties.Id.eq(entity.getId())).unique();
            if (tmp != null) {
                entity.setId(tmp.getId());
                openDao().update(entity);
            } else {
                openDao().insert(entity);
            }
        } else {
            openDao().insert(entity);
        }

        //加载最后一条数据,并返回其对应的id
        List<CollectionEntity> list = openDao().queryBuilder().orderDesc(CollectionEntityDao.Properties.Id).limit(1).list();
        if (list != null && list.size() > 0) {
            return list.get(0).getId();
        }
        return null;
    }

    public void deleteAll() {
        openDao().deleteAll();
    }

    public void delete(CollectionEntity entity) {
        openDao().delete(entity);
    }
}
