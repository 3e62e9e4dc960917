/*
 * Stores intercom messages in the "Intercom" database and removes a message's attached file along
 * with its row. Opening an instance first purges messages whose SendTime is older than
 * ICMConstant.MESSAGE_VALIDITY before now. Per-channel queries filter by gid and page backward by
 * id: query(gid, length) returns the newest page, and query(gid, startId, length) returns older
 * ids before startId, both newest first.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.ICMMessageDao;
import com.fenrorex.intercom.entity.ICMMessage;

import java.util.List;

public class ICMMessageDB {
    private SQLiteDatabase sqlite;

    private void deleteOverdue(){
        // Cutoff example: if now were 100000 and the validity 30000, messages sent before 70000
        // are deleted together with their files.
        long time = System.currentTimeMillis() - ICMConstant.MESSAGE_VALIDITY;
        ICMMessageDao dao = getDao();
        List<ICMMessage> msgs = dao.queryBuilder()
                .where(ICMMessageDao.Properties.SendTime.lt(time))
                .build().list();
        // Deleting one message at a time through delete(ICMMessage), rather than with a bulk
        // query, is what also removes each file from disk.
        delete(msgs);
    }

    private void delete(List<ICMMessage> msgs){
        int count = msgs == null ? 0 : msgs.size();
        if(count > 0){
            for(ICMMessage msg : msgs){
                delete(msg);
            }
        }
    }

    public ICMMessageDB(Context ctx) {
        DaoMaster.DevOpenHelper helper = new ICMMessageDBHelper(ctx,"Intercom");
        sqlite = helper.getWritableDatabase();
        deleteOverdue();
    }

    private ICMMessageDao getDao(){
        DaoMaster mDaoMaster = new DaoMaster(sqlite);
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getICMMessageDao();
    }

    public long insert(ICMMessage msg){
        ICMMessageDao dao = getDao();
        return dao.insert(msg);
    }

    public void insert(List<ICMMessage> list){
        int count = list == null ? 0 : list.size();
        if(count >0){
            ICMMessageDao dao = getDao();
            for(ICMMessage msg : list){
                dao.insert(msg);
            }
        }
    }

    /**
     * A null or empty id returns null without querying; unique throws if more than one row shares
     * the id.
     */
    public ICMMessage queryById(String uniqueId){
        if(TextUtils.isEmpty(uniqueId)){
            return null;
        }
        ICMMessageDao dao = getDao();
        return dao.queryBuilder().where(ICMMessageDao.Properties.UniqueId.eq(uniqueId)).build().unique();
    }

    public void update(ICMMessage msg){
        ICMMessageDao dao = getDao();
        dao.update(msg);
    }

    /**
     * The file is removed before the row, and a null message is ignored.
     */
    public void delete(ICMMessage msg){
        if(msg != null){
            String path = msg.getFilePath();
            if(!TextUtils.isEmpty(path)){
                ICMUtils.deleteFile(path);
            }
            ICMMessageDao dao = getDao();
            dao.delete(msg);
        }
    }

    /**
     * Returns the whole channel in ascending id order, unlike the paged queries, which return
     * newest first.
     */
    public List<ICMMessage> query(String gid){
        if(TextUtils.isEmpty(gid)){
            return null;
        }
        ICMMessageDao dao = getDao();
        return dao.queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid))
                .orderAsc(ICMMessageDao.Properties.Id).build().list();
    }

    public List<ICMMessage> query(String gid,long startId,int length){
        if(TextUtils.isEmpty(gid)){
            return null;
        }
        // A negative startId means there is no cursor yet, so the newest page is returned.
        // Example: with ids 1 to 10, startId 6 and length 3, the result is 5, 4, 3; passing 3 next
        // gives 2, 1.
        if(startId < 0){
            return query(gid,length);
        }
        ICMMessageDao dao = getDao();
        List<ICMMessage> list = dao.queryBuilder()
                .where(
                        ICMMessageDao.Properties.Gid.eq(gid),
                        ICMMessageDao.Properties.Id.lt(startId))
                .orderDesc(ICMMessageDao.Properties.Id).limit(length).build().list();
        return list;
    }

    public List<ICMMessage> query(String gid,int length){
        if(TextUtils.isEmpty(gid)){
            return null;
        }
        ICMMessageDao dao = getDao();
        List<ICMMessage> list = dao.queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid))
                .orderDesc(ICMMessageDao.Properties.Id).limit(length).build().list();
        return list;
    }

    /**
     * Unlike the queries, this does not reject an empty gid; each matching message is deleted
     * along with its file.
     */
    public void deleteChannel(String gid){
        ICMMessageDao dao = getDao();
        List<ICMMessage> list = dao.queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid))
                .build().list();
        delete(list);
    }
}
