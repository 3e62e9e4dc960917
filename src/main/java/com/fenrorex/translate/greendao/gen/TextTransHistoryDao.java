/*
 * Reads and writes TextTransHistory rows in the TEXT_TRANS_HISTORY table for greenDAO's
 * AbstractDao, a row holding two language codes, source and translated text, two audio paths and a
 * translation time. createTable and dropTable run the DDL; bindValues fills insert and update
 * statements from an entity; readKey and the readEntity methods rebuild keys and entities from a
 * Cursor. The contract linking them is column order: Property ordinal n sits at cursor column
 * offset + n and at statement parameter n + 1. The id is null for an unsaved entity and is filled
 * by updateKeyAfterInsert once the insert returns a row id.
 */
package com.fenrorex.translate.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.translate.entity.TextTransHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEXT_TRANS_HISTORY".
*/
public class TextTransHistoryDao extends AbstractDao<TextTransHistory, Long> {

    /**
     * Table name used in greenDAO's generated SQL; must equal the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "TEXT_TRANS_HISTORY";

    /**
     * Properties of entity TextTransHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 fix each column's position for readEntity (offset + ordinal) and
         * bindValues (ordinal + 1); id alone is the primary key, in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcLanguage = new Property(1, int.class, "srcLanguage", false, "SRC_LANGUAGE");
        public final static Property DstLanguage = new Property(2, int.class, "dstLanguage", false, "DST_LANGUAGE");
        public final static Property SrcText = new Property(3, String.class, "srcText", false, "SRC_TEXT");
        public final static Property DstText = new Property(4, String.class, "dstText", false, "DST_TEXT");
        public final static Property SrcAudioPath = new Property(5, String.class, "srcAudioPath", false, "SRC_AUDIO_PATH");
        public final static Property DstAudioPath = new Property(6, String.class, "dstAudioPath", false, "DST_AUDIO_PATH");
        /**
         * Primitive long, so never null; it is the last column, read at offset + 7 and bound at
         * parameter 8.
         */
        public final static Property TransTimeMs = new Property(7, long.class, "transTimeMs", false, "TRANS_TIME_MS");
    }


    public TextTransHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public TextTransHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds "IF NOT EXISTS ", so calling this against an existing table does
        // nothing; false makes SQLite reject it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two language codes and the time are NOT NULL to match their primitive fields; the
        // text and audio path columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_TRANS_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_LANGUAGE\" INTEGER NOT NULL ," + // 1: srcLanguage
                "\"DST_LANGUAGE\" INTEGER NOT NULL ," + // 2: dstLanguage
                "\"SRC_TEXT\" TEXT," + // 3: srcText
                "\"DST_TEXT\" TEXT," + // 4: dstText
                "\"SRC_AUDIO_PATH\" TEXT," + // 5: srcAudioPath
                "\"DST_AUDIO_PATH\" TEXT," + // 6: dstAudioPath
                "\"TRANS_TIME_MS\" INTEGER NOT NULL );"); // 7: transTimeMs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_TRANS_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextTransHistory entity) {
        // Clearing sets every parameter back to NULL, so null fields skipped below store NULL
        // instead of a value from an earlier bind on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 NULL for an unsaved entity lets the AUTOINCREMENT _id column assign
        // the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQL parameters count from 1, so index is ordinal + 1: dstLanguage, ordinal 2, binds at
        // 3.
        stmt.bindLong(2, entity.getSrcLanguage());
        stmt.bindLong(3, entity.getDstLanguage());
 
        String srcText = entity.getSrcText();
        if (srcText != null) {
            stmt.bindString(4, srcText);
        }
 
        String dstText = entity.getDstText();
        if (dstText != null) {
            stmt.bindString(5, dstText);
        }
 
        String srcAudioPath = entity.getSrcAudioPath();
        if (srcAudioPath != null) {
            stmt.bindString(6, srcAudioPath);
        }
 
        String dstAudioPath = entity.getDstAudioPath();
        if (dstAudioPath != null) {
            stmt.bindString(7, dstAudioPath);
        }
        stmt.bindLong(8, entity.getTransTimeMs());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextTransHistory entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; change
        // both together when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSrcLanguage());
        stmt.bindLong(3, entity.getDstLanguage());
 
        String srcText = entity.getSrcText();
        if (srcText != null) {
            stmt.bindString(4, srcText);
        }
 
        String dstText = entity.getDstText();
        if (dstText != null) {
            stmt.bindString(5, dstText);
        }
 
        String srcAudioPath = entity.getSrcAudioPath();
        if (srcAudioPath != null) {
            stmt.bindString(6, srcAudioPath);
        }
 
        String dstAudioPath = entity.getDstAudioPath();
        if (dstAudioPath != null) {
            stmt.bindString(7, dstAudioPath);
        }
        stmt.bindLong(8, entity.getTransTimeMs());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column; SQL NULL reads as a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TextTransHistory readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow Property order; offset shifts every index, so with offset 4
        // dstText comes from cursor column 8. The int and long reads skip isNull since those
        // columns are NOT NULL.
        TextTransHistory entity = new TextTransHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // srcLanguage
            cursor.getInt(offset + 2), // dstLanguage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // srcText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dstText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // srcAudioPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dstAudioPath
            cursor.getLong(offset + 7) // transTimeMs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TextTransHistory entity, int offset) {
        // Refreshes every field of an existing entity in place, using the constructor version's
        // positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcLanguage(cursor.getInt(offset + 1));
        entity.setDstLanguage(cursor.getInt(offset + 2));
        entity.setSrcText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDstText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcAudioPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDstAudioPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTransTimeMs(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TextTransHistory entity, long rowId) {
        // Puts the new SQLite row id into the entity so later updates and deletes target that row,
        // and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TextTransHistory entity) {
        // Returns null rather than throwing when given no entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TextTransHistory entity) {
        // False while the id is null, i.e. for an entity that has not been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao modify entity objects in place, which the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}
