/*
 * Stores picture-translation history in the shared database and caps it at ten entries. Every save
 * and update stamps the entry with the current time; after each insert, rows beyond the ten most
 * recently modified are deleted together with their source and result image files. findAll lists
 * entries newest first.
 */
package com.fenrorex.translate.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrorex.logger.Logger;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.greendao.gen.DaoMaster;
import com.fenrorex.translate.greendao.gen.DaoSession;
import com.fenrorex.translate.greendao.gen.PictureTransHistoryDao;

import java.io.File;
import java.util.List;

public class PictureTransHistoryStore {

    private SQLiteDatabase database;

    public PictureTransHistoryStore(Context context){
        DaoMaster.DevOpenHelper dbHelper = new DaoMaster.DevOpenHelper(context, "TextTransHistory");
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Each call builds a new DaoSession on the one open database, so entities from different calls
     * are not shared through a session cache.
     */
    public PictureTransHistoryDao openDao(){
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getPictureTransHistoryDao();
    }

    public long save(PictureTransHistory history){
        history.setModifyTimeMs(System.currentTimeMillis());
        PictureTransHistoryDao dao = openDao();
        long id = dao.insert(history);

        // Trimming runs only on insert; update refreshes the time but never removes rows.
        trimOldRecords();

        return id;
    }

    public void update(PictureTransHistory history){
        history.setModifyTimeMs(System.currentTimeMillis());
        PictureTransHistoryDao dao = openDao();
        dao.update(history);
    }

    public void delete(PictureTransHistory history){
        PictureTransHistoryDao dao = openDao();
        dao.delete(history);
    }

    public List<PictureTransHistory> findAll(){
        PictureTransHistoryDao dao = openDao();
        return dao.queryBuilder().orderDesc(PictureTransHistoryDao.Properties.ModifyTimeMs).build().list();
    }

    public PictureTransHistory findById(long id){
        PictureTransHistoryDao dao = openDao();
        return dao.queryBuilder().where(PictureTransHistoryDao.Properties.Id.eq(id)).build().unique();
    }

    private void trimOldRecords(){
        // Example: with 12 rows, indices 10 and 11, the two oldest by modify time, are removed
        // with their files.
        List<PictureTransHistory> list = findAll();
        int size = list == null ? 0 : list.size();
        if (size > 10){
            for(int i = 10; i < size; i ++){
                PictureTransHistory history = list.get(i);
                Logger.logObject((Object) ("clean picture trans history : " + history.getSrcImagePath()));
                deleteFile(history.getSrcImagePath());
                deleteFile(history.getDstImagePath());
                delete(history);
            }
        }
    }

    private void deleteFile(String path){
        // Empty or null paths and already missing files are skipped; the result of File.delete is
        // ignored.
        if (!TextUtils.isEmpty(path)){
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }
    }
}
