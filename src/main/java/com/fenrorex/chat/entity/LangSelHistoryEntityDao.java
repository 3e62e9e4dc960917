/*
 * Maps LangSelHistoryEntity objects to and from the LANG_SEL_HISTORY_ENTITY SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity
 * into a prepared statement, and readKey and the two readEntity overloads read it back from a
 * cursor at a column offset. The column order is shared by Properties, the CREATE TABLE text, the
 * bind indexes and the cursor offsets, so all four must change together. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.fenrorex.chat.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "LANG_SEL_HISTORY_ENTITY". */
public class LangSelHistoryEntityDao extends AbstractDao<LangSelHistoryEntity, Long> {

    /**
     * This must match the table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "LANG_SEL_HISTORY_ENTITY";

    /**
     * Properties of entity LangSelHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The greenDAO Property arguments are the ordinal, the Java type, the field name, the
         * primary-key flag and the column name. The ordinal is the cursor offset, and the bind
         * index is one more than the ordinal: _id is ordinal 0 and bind index 1.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Lang_id = new Property(1, int.class, "lang_id", false, "LANG_ID");
        public final static Property Curr_select_A = new Property(2, boolean.class, "curr_select_A", false, "CURR_SELECT__A");
        public final static Property Curr_select_B = new Property(3, boolean.class, "curr_select_B", false, "CURR_SELECT__B");
        public final static Property A_date = new Property(4, Long.class, "a_date", false, "A_DATE");
        public final static Property B_date = new Property(5, Long.class, "b_date", false, "B_DATE");
    }


    public LangSelHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LangSelHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both booleans are stored as INTEGER 0 or 1. Only A_DATE and B_DATE allow NULL, which
        // matches their boxed Long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"LANG_SEL_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"LANG_ID\" INTEGER NOT NULL ," + // 1: lang_id
                "\"CURR_SELECT__A\" INTEGER NOT NULL ," + // 2: curr_select_A
                "\"CURR_SELECT__B\" INTEGER NOT NULL ," + // 3: curr_select_B
                "\"A_DATE\" INTEGER," + // 4: a_date
                "\"B_DATE\" INTEGER);"); // 5: b_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANG_SEL_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LangSelHistoryEntity entity) {
        // Statements are reused between entities. Without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null id is left unbound, so NULL is inserted and the AUTOINCREMENT primary key assigns
        // a new row id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getLang_id());
        // true binds as 1 and false as 0, which readEntity turns back into booleans by testing for
        // non-zero.
        stmt.bindLong(3, entity.getCurr_select_A() ? 1L: 0L);
        stmt.bindLong(4, entity.getCurr_select_B() ? 1L: 0L);
 
        Long a_date = entity.getA_date();
        // A null date is left unbound, so the column is written as NULL instead of 0.
        if (a_date != null) {
            stmt.bindLong(5, a_date);
        }
 
        Long b_date = entity.getB_date();
        if (b_date != null) {
            stmt.bindLong(6, b_date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LangSelHistoryEntity entity) {
        // This mirrors the DatabaseStatement overload line for line, so any column change must be
        // made in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getLang_id());
        stmt.bindLong(3, entity.getCurr_select_A() ? 1L: 0L);
        stmt.bindLong(4, entity.getCurr_select_B() ? 1L: 0L);
 
        Long a_date = entity.getA_date();
        if (a_date != null) {
            stmt.bindLong(5, a_date);
        }
 
        Long b_date = entity.getB_date();
        if (b_date != null) {
            stmt.bindLong(6, b_date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. A NULL value gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LangSelHistoryEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the entity be read from a wider row. With offset 0, columns 0 to 5 are
        // read; with offset 6, columns 6 to 11 are read. Any non-zero stored flag reads as true.
        LangSelHistoryEntity entity = new LangSelHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // lang_id
            cursor.getShort(offset + 2) != 0, // curr_select_A
            cursor.getShort(offset + 3) != 0, // curr_select_B
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // a_date
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // b_date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LangSelHistoryEntity entity, int offset) {
        // This fills an existing entity in place, using the same columns and null rules as the
        // overload above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLang_id(cursor.getInt(offset + 1));
        entity.setCurr_select_A(cursor.getShort(offset + 2) != 0);
        entity.setCurr_select_B(cursor.getShort(offset + 3) != 0);
        entity.setA_date(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setB_date(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LangSelHistoryEntity entity, long rowId) {
        // The row id comes from the insert and is stored on the entity, so a later update or
        // delete of the same object finds its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LangSelHistoryEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LangSelHistoryEntity entity) {
        // Unlike getKey, there is no null check here, so entity must be non-null. A null id means
        // the entity has not been inserted yet.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows for this entity type.
        return true;
    }
    
}
