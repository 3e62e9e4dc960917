/*
 * Keeps a history of used languages in the "Intercom" database, stamped with the time each was
 * last used. insert refreshes the stamp of an existing row for the same langId or adds a new one.
 * query returns the newest entries, up to ICMConstant.HISTORY_LANGUAGE_COUNT, newest first.
 * queryAll returns every row, oldest first.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.ICMLanguageHistoryDao;
import com.fenrorex.intercom.entity.ICMLanguageHistory;

import org.greenrobot.greendao.query.Query;

import java.util.List;

public class ICMLanguageDB {
    private SQLiteDatabase sqlite;

    public ICMLanguageDB(Context context) {
        DaoMaster.DevOpenHelper helper = new ICMMessageDBHelper(context,"Intercom");
        sqlite = helper.getWritableDatabase();
    }

    private void clean(){
        ICMLanguageHistoryDao dao = getDao();
    }

    private ICMLanguageHistoryDao getDao(){
        DaoMaster mDaoMaster = new DaoMaster(sqlite);
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getICMLanguageHistoryDao();
    }

    public void insert(ICMLanguageHistory language){
        // When a row for this langId exists, only its time is refreshed. The other fields of the
        // passed language are not written, and language itself is not inserted.
        ICMLanguageHistory tmp = query(language.getLangId());
        if(tmp != null){
            tmp.setModifyTime(System.currentTimeMillis());
            update(tmp);
        }else {
            language.setModifyTime(System.currentTimeMillis());
            ICMLanguageHistoryDao dao = getDao();
            dao.insert(language);
        }
    }

    public void update(ICMLanguageHistory language){
        ICMLanguageHistoryDao dao = getDao();
        // Every update restamps the row, so changing any field also moves it to the front of
        // query's result.
        language.setModifyTime(System.currentTimeMillis());
        dao.update(language);
    }

    public void delete(ICMLanguageHistory language){
        ICMLanguageHistoryDao dao = getDao();
        dao.delete(language);
    }

    public void delete(long id){
        ICMLanguageHistoryDao dao = getDao();
        dao.deleteByKey(id);
    }

    public List<ICMLanguageHistory> queryAll(){
        ICMLanguageHistoryDao dao = getDao();
        Query<ICMLanguageHistory> query = dao.queryBuilder().orderAsc(ICMLanguageHistoryDao.Properties.ModifyTime).build();
        return query.list();
    }

    public List<ICMLanguageHistory> query(){
        ICMLanguageHistoryDao dao = getDao();
        // Example: if the limit were 3 and rows were stamped 10, 20, 30 and 40, this returns those
        // stamped 40, 30 and 20.
        Query<ICMLanguageHistory> query = dao.queryBuilder().orderDesc(ICMLanguageHistoryDao.Properties.ModifyTime).limit(ICMConstant.HISTORY_LANGUAGE_COUNT).build();
        return query.list();
    }

    public ICMLanguageHistory query(int langId){
        ICMLanguageHistoryDao dao = getDao();
        return dao.queryBuilder().where(ICMLanguageHistoryDao.Properties.LangId.eq(langId)).build().unique();
    }
}
