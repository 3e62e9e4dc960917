package com.fenrorex.translate.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.translate.entity.LangSelectHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LANG_SELECT_HISTORY".
*/
public class LangSelectHistoryDao extends AbstractDao<LangSelectHistory, Long> {

    public static final String TABLENAME = "LANG_SELECT_HISTORY";

    /**
     * Properties of entity LangSelectHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property LangId = new Property(2, int.class, "langId", false, "LANG_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property SecondName = new Property(4, String.class, "secondName", false, "SECOND_NAME");
        public final static Property ModifyTimeMs = new Property(5, long.class, "modifyTimeMs", false, "MODIFY_TIME_MS");
    }


    public LangSelectHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public LangSelectHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LANG_SELECT_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"LANG_ID\" INTEGER NOT NULL ," + // 2: langId
                "\"NAME\" TEXT," + // 3: name
                "\"SECOND_NAME\" TEXT," + // 4: secondName
                "\"MODIFY_TIME_MS\" INTEGER NOT NULL );"); // 5: modifyTimeMs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANG_SELECT_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LangSelectHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getLangId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String secondName = entity.getSecondName();
        if (secondName != null) {
            stmt.bindString(5, secondName);
        }
        stmt.bindLong(6, entity.getModifyTimeMs());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LangSelectHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getLangId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String secondName = entity.getSecondName();
        if (secondName != null) {
            stmt.bindString(5, secondName);
        }
        stmt.bindLong(6, entity.getModifyTimeMs());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LangSelectHistory readEntity(Cursor cursor, int offset) {
        LangSelectHistory entity = new LangSelectHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // langId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // secondName
            cursor.getLong(offset + 5) // modifyTimeMs
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LangSelectHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setLangId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSecondName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModifyTimeMs(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LangSelectHistory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LangSelectHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LangSelectHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
