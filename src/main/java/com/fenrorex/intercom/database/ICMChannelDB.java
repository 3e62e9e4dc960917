/*
 * Stores channel records in the "Intercom" SQLite database through greenDAO and looks them up by
 * gid. Each call builds a new DaoSession over the one writable database opened in the constructor,
 * so entities are not shared through a session cache between calls. insertOrUpdate either copies
 * into the stored row for that gid or inserts a new one. The list insert replaces the whole table.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.entity.ICMChannelDao;
import com.fenrorex.intercom.entity.ICMChannel;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

import java.util.List;

public class ICMChannelDB {
    private SQLiteDatabase sqlite;

    public ICMChannelDB(Context context) {
        DaoMaster.DevOpenHelper helper = new ICMMessageDBHelper(context,"Intercom");
        sqlite = helper.getWritableDatabase();
    }

    private ICMChannelDao getDao(){
        DaoMaster mDaoMaster = new DaoMaster(sqlite);
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getICMChannelDao();
    }

    public long insert(ICMChannel channel){
        ICMChannelDao dao = getDao();
        return dao.insert(channel);
    }

    public long insertOrUpdate(ICMChannel channel){
        // unique throws if more than one row shares this gid, so gid must stay unique in the
        // table.
        ICMChannel tmp = query(channel.getGid());
        if(tmp != null){
            // The stored row keeps its primary key, takes the values copied from channel, and its
            // id is returned.
            tmp.copy(channel);
            update(tmp);
            return tmp.getId();
        }else{
            return insert(channel);
        }
    }

    public void insert(List<ICMChannel> channels){
        ICMChannelDao dao = getDao();
        // All rows are cleared first, so a null or empty list leaves the table empty.
        dao.deleteAll();
        int count = channels == null ? 0 : channels.size();
        if(count > 0){
            for(ICMChannel channel : channels){
                dao.insert(channel);
            }
        }
    }

    public void update(ICMChannel channel){
        ICMChannelDao dao = getDao();
        dao.update(channel);
    }

    public void delete(ICMChannel channel){
        ICMChannelDao dao = getDao();
        dao.delete(channel);
    }

    public void delete(){
        ICMChannelDao dao = getDao();
        dao.deleteAll();
    }

    public void delete(String gid){
        ICMChannelDao dao = getDao();
        DeleteQuery<ICMChannel> query = dao.queryBuilder().where(ICMChannelDao.Properties.Gid.eq(gid)).buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }

    public List<ICMChannel> query(){
        ICMChannelDao dao = getDao();
        Query<ICMChannel> query = dao.queryBuilder().orderAsc(ICMChannelDao.Properties.ChannelIndex).build();
        return query.list();
    }

    public ICMChannel query(String gid){
        ICMChannelDao dao = getDao();
        return dao.queryBuilder().where(ICMChannelDao.Properties.Gid.eq(gid)).build().unique();
    }
}
