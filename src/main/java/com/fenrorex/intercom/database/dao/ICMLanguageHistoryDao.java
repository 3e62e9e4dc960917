package com.fenrorex.intercom.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.entity.ICMLanguageHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the ICMLANGUAGE_HISTORY table: property ordinals, column order, bind indices and cursor offsets go in step.
 */
public class ICMLanguageHistoryDao extends AbstractDao<ICMLanguageHistory, Long> {

    public static final String TABLENAME = "ICMLANGUAGE_HISTORY";

    /**
     * Properties of entity ICMLanguageHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LangId = new Property(1, int.class, "langId", false, "LANG_ID");
        public final static Property ModifyTime = new Property(2, long.class, "modifyTime", false, "MODIFY_TIME");
    }


    public ICMLanguageHistoryDao(DaoConfig config) {
        super(config);
    }

    public ICMLanguageHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ICMLANGUAGE_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LANG_ID\" INTEGER NOT NULL ," + // 1: langId
                "\"MODIFY_TIME\" INTEGER NOT NULL );"); // 2: modifyTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICMLANGUAGE_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ICMLanguageHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLangId());
        stmt.bindLong(3, entity.getModifyTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ICMLanguageHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLangId());
        stmt.bindLong(3, entity.getModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ICMLanguageHistory readEntity(Cursor cursor, int offset) {
        ICMLanguageHistory entity = new ICMLanguageHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // langId
                cursor.getLong(offset + 2) // modifyTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ICMLanguageHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLangId(cursor.getInt(offset + 1));
        entity.setModifyTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ICMLanguageHistory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ICMLanguageHistory entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ICMLanguageHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
