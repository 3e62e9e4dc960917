/*
 * Persists text translations in the shared database, each keyed by its id and stamped with the
 * time of its last save or update. findMatch looks up an earlier translation of the same source
 * text between the same two languages, findAll lists everything newest first, and the remaining
 * methods insert, update or delete single rows.
 */
package com.fenrorex.translate.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.translate.entity.TextTransHistory;
import com.fenrorex.translate.greendao.gen.DaoMaster;
import com.fenrorex.translate.greendao.gen.DaoSession;
import com.fenrorex.translate.greendao.gen.TextTransHistoryDao;

import java.util.List;

public class TextTransHistoryStore {

    private SQLiteDatabase database;

    public TextTransHistoryStore(Context context){
        DaoMaster.DevOpenHelper dbHelper = new DaoMaster.DevOpenHelper(context, "TextTransHistory");
        database = dbHelper.getWritableDatabase();
    }

    private TextTransHistoryDao openDao(){
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getTextTransHistoryDao();
    }

    public long save(TextTransHistory record){
        TextTransHistoryDao historyDao = openDao();
        //更新时间
        record.setTransTimeMs(System.currentTimeMillis());
        // Replaces the row with the same id if the record already has one, otherwise inserts;
        // returns the row id.
        return historyDao.insertOrReplace(record);
    }

    public void update(TextTransHistory record){
        TextTransHistoryDao historyDao = openDao();
        record.setTransTimeMs(System.currentTimeMillis());
        historyDao.update(record);
    }

    public void delete(TextTransHistory record){
        TextTransHistoryDao historyDao = openDao();
        historyDao.delete(record);
    }

    public void deleteById(long id){
        TextTransHistoryDao historyDao = openDao();
        historyDao.deleteByKey(id);
    }

    public TextTransHistory findMatch(TextTransHistory history){
        TextTransHistoryDao historyDao = openDao();
        TextTransHistory oldHistory = historyDao.queryBuilder().where(TextTransHistoryDao.Properties.SrcLanguage.eq(history.getSrcLanguage()),
                TextTransHistoryDao.Properties.SrcText.eq(history.getSrcText()),
                TextTransHistoryDao.Properties.DstLanguage.eq(history.getDstLanguage())).build().unique();
        return oldHistory;
    }

    public TextTransHistory findById(long id){
        TextTransHistoryDao historyDao = openDao();
        TextTransHistory history = historyDao.queryBuilder()
                .where(TextTransHistoryDao.Properties.Id.eq(id)).build().unique();
        return history;
    }

    public List<TextTransHistory> findAll(){
        TextTransHistoryDao historyDao = openDao();
        return historyDao.queryBuilder()
                .orderDesc(TextTransHistoryDao.Properties.TransTimeMs)
                .build()
                .list();
    }
}
