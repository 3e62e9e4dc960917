package com.fenrorex.chat.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.chat.entity.CollectionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECTION_ENTITY".
*/
public class CollectionEntityDao extends AbstractDao<CollectionEntity, Long> {

    public static final String TABLENAME = "COLLECTION_ENTITY";

    /**
     * Properties of entity CollectionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsPlay = new Property(1, boolean.class, "isPlay", false, "IS_PLAY");
        public final static Property IsA = new Property(2, boolean.class, "isA", false, "IS_A");
        public final static Property DeviceId = new Property(3, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property RecognitionLangId = new Property(4, int.class, "recognitionLangId", false, "RECOGNITION_LANG_ID");
        public final static Property RecognitionMsg = new Property(5, String.class, "recognitionMsg", false, "RECOGNITION_MSG");
        public final static Property TranslateLangId = new Property(6, int.class, "translateLangId", false, "TRANSLATE_LANG_ID");
        public final static Property TranslateMsg = new Property(7, String.class, "translateMsg", false, "TRANSLATE_MSG");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
    }


    public CollectionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CollectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_PLAY\" INTEGER NOT NULL ," + // 1: isPlay
                "\"IS_A\" INTEGER NOT NULL ," + // 2: isA
                "\"DEVICE_ID\" TEXT," + // 3: deviceId
                "\"RECOGNITION_LANG_ID\" INTEGER NOT NULL ," + // 4: recognitionLangId
                "\"RECOGNITION_MSG\" TEXT," + // 5: recognitionMsg
                "\"TRANSLATE_LANG_ID\" INTEGER NOT NULL ," + // 6: translateLangId
                "\"TRANSLATE_MSG\" TEXT," + // 7: translateMsg
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"MSG_TYPE\" INTEGER NOT NULL );"); // 9: msgType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsPlay() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsA() ? 1L: 0L);
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
        stmt.bindLong(5, entity.getRecognitionLangId());
 
        String recognitionMsg = entity.getRecognitionMsg();
        if (recognitionMsg != null) {
            stmt.bindString(6, recognitionMsg);
        }
        stmt.bindLong(7, entity.getTranslateLangId());
 
        String translateMsg = entity.getTranslateMsg();
        if (translateMsg != null) {
            stmt.bindString(8, translateMsg);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getMsgType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsPlay() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsA() ? 1L: 0L);
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
        stmt.bindLong(5, entity.getRecognitionLangId());
 
        String recognitionMsg = entity.getRecognitionMsg();
        if (recognitionMsg != null) {
            stmt.bindString(6, recognitionMsg);
        }
        stmt.bindLong(7, entity.getTranslateLangId());
 
        String translateMsg = entity.getTranslateMsg();
        if (translateMsg != null) {
            stmt.bindString(8, translateMsg);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getMsgType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectionEntity readEntity(Cursor cursor, int offset) {
        CollectionEntity entity = new CollectionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isPlay
            cursor.getShort(offset + 2) != 0, // isA
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceId
            cursor.getInt(offset + 4), // recognitionLangId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recognitionMsg
            cursor.getInt(offset + 6), // translateLangId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // translateMsg
            cursor.getLong(offset + 8), // time
            cursor.getInt(offset + 9) // msgType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsPlay(cursor.getShort(offset + 1) != 0);
        entity.setIsA(cursor.getShort(offset + 2) != 0);
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecognitionLangId(cursor.getInt(offset + 4));
        entity.setRecognitionMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTranslateLangId(cursor.getInt(offset + 6));
        entity.setTranslateMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setMsgType(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectionEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
