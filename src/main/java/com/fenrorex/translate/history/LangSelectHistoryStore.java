/*
 * Keeps a per-type list of recently chosen languages in the greenDAO database that the other
 * history stores also open. Saving stamps the record with the current time and removes any row
 * with the same type and language id first, so each pair appears at most once; findByType reads
 * the five most recent.
 */
package com.fenrorex.translate.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.greendao.gen.DaoMaster;
import com.fenrorex.translate.greendao.gen.DaoSession;
import com.fenrorex.translate.greendao.gen.LangSelectHistoryDao;

import java.util.List;

public class LangSelectHistoryStore {

    private SQLiteDatabase database;

    public LangSelectHistoryStore(Context context){
        // DevOpenHelper is greenDAO's development helper, which drops and recreates all tables
        // when the schema version changes.
        DaoMaster.DevOpenHelper dbHelper = new DaoMaster.DevOpenHelper(context, "TextTransHistory");
        database = dbHelper.getWritableDatabase();
    }

    private LangSelectHistoryDao openDao(){
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getLangSelectHistoryDao();
    }

    public long save(LangSelectHistory record){
        LangSelectHistoryDao historyDao = openDao();
        //更新时间
        record.setModifyTimeMs(System.currentTimeMillis());
        LangSelectHistory history = historyDao.queryBuilder()
                .where(LangSelectHistoryDao.Properties.Type.eq(record.getType()),
                        LangSelectHistoryDao.Properties.LangId.eq(record.getLangId()))
                .build().unique();
        if (history != null){
            delete(history);
        }
        // insertOrReplace returns the row id of the record.
        return historyDao.insertOrReplace(record);
    }

    public void delete(LangSelectHistory record){
        LangSelectHistoryDao historyDao = openDao();
        historyDao.delete(record);
    }

    public List<LangSelectHistory> findByType(int type){
        LangSelectHistoryDao historyDao = openDao();
        // Returns at most the 5 newest entries of the type, newest first by modify time, then by Id.
        return historyDao.queryBuilder().where(LangSelectHistoryDao.Properties.Type.eq(type))
                .orderDesc(LangSelectHistoryDao.Properties.ModifyTimeMs, LangSelectHistoryDao.Properties.Id)
                .limit(5)
                .build()
                .list();
    }
}
