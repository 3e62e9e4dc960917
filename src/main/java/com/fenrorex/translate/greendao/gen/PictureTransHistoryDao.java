/*
 * Maps PictureTransHistory objects to and from the PICTURE_TRANS_HISTORY SQLite table through
 * greenDAO's AbstractDao. Each row holds source and result image paths, source and translated
 * text, two language ids, four int bounds and a modification time. createTable and dropTable issue
 * the DDL, bindValues fills insert and update statements from an entity, and readKey and both
 * readEntity methods rebuild keys and entities from a Cursor. All of these share one column order:
 * Property ordinal n is cursor column offset + n and statement parameter n + 1. The id stays null
 * until insert, when updateKeyAfterInsert stores the new row id in the entity.
 */
package com.fenrorex.translate.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.translate.entity.PictureTransHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PICTURE_TRANS_HISTORY".
*/
public class PictureTransHistoryDao extends AbstractDao<PictureTransHistory, Long> {

    /**
     * Table name greenDAO uses in generated SQL; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "PICTURE_TRANS_HISTORY";

    /**
     * Properties of entity PictureTransHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions used by readEntity (offset + ordinal) and
         * bindValues (ordinal + 1); only id is the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcImagePath = new Property(1, String.class, "srcImagePath", false, "SRC_IMAGE_PATH");
        public final static Property DstImagePath = new Property(2, String.class, "dstImagePath", false, "DST_IMAGE_PATH");
        public final static Property SrcTranText = new Property(3, String.class, "srcTranText", false, "SRC_TRAN_TEXT");
        public final static Property DstTranText = new Property(4, String.class, "dstTranText", false, "DST_TRAN_TEXT");
        public final static Property SrcLangId = new Property(5, int.class, "srcLangId", false, "SRC_LANG_ID");
        public final static Property DstLangId = new Property(6, int.class, "dstLangId", false, "DST_LANG_ID");
        /**
         * The four bound properties are primitive ints, so they are never null and map to NOT NULL
         * columns; ordinals 7 to 10 run left, right, top, bottom, and that order must hold in
         * every method below.
         */
        public final static Property Left = new Property(7, int.class, "left", false, "LEFT");
        public final static Property Right = new Property(8, int.class, "right", false, "RIGHT");
        public final static Property Top = new Property(9, int.class, "top", false, "TOP");
        public final static Property Bottom = new Property(10, int.class, "bottom", false, "BOTTOM");
        /**
         * Last column, ordinal 11, bound at parameter 12; a primitive long, so it is never null.
         */
        public final static Property ModifyTimeMs = new Property(11, long.class, "modifyTimeMs", false, "MODIFY_TIME_MS");
    }


    public PictureTransHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public PictureTransHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS ", letting a repeat call pass over
        // an existing table; false makes SQLite reject it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every name is double-quoted, which lets LEFT and RIGHT, SQL keywords, serve as column
        // names. The four text columns accept NULL; the ints and the time are NOT NULL to match
        // their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE_TRANS_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_IMAGE_PATH\" TEXT," + // 1: srcImagePath
                "\"DST_IMAGE_PATH\" TEXT," + // 2: dstImagePath
                "\"SRC_TRAN_TEXT\" TEXT," + // 3: srcTranText
                "\"DST_TRAN_TEXT\" TEXT," + // 4: dstTranText
                "\"SRC_LANG_ID\" INTEGER NOT NULL ," + // 5: srcLangId
                "\"DST_LANG_ID\" INTEGER NOT NULL ," + // 6: dstLangId
                "\"LEFT\" INTEGER NOT NULL ," + // 7: left
                "\"RIGHT\" INTEGER NOT NULL ," + // 8: right
                "\"TOP\" INTEGER NOT NULL ," + // 9: top
                "\"BOTTOM\" INTEGER NOT NULL ," + // 10: bottom
                "\"MODIFY_TIME_MS\" INTEGER NOT NULL );"); // 11: modifyTimeMs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns dropping a missing table into a no-op instead of an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE_TRANS_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PictureTransHistory entity) {
        // Clearing resets all parameters to NULL, so each null string skipped below stores NULL
        // rather than a value left from an earlier bind on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT _id column receives a new row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Index is ordinal + 1 because SQL parameters start at 1: srcImagePath, ordinal 1, goes to
        // index 2.
        String srcImagePath = entity.getSrcImagePath();
        if (srcImagePath != null) {
            stmt.bindString(2, srcImagePath);
        }
 
        String dstImagePath = entity.getDstImagePath();
        if (dstImagePath != null) {
            stmt.bindString(3, dstImagePath);
        }
 
        String srcTranText = entity.getSrcTranText();
        if (srcTranText != null) {
            stmt.bindString(4, srcTranText);
        }
 
        String dstTranText = entity.getDstTranText();
        if (dstTranText != null) {
            stmt.bindString(5, dstTranText);
        }
        // The primitive ints and long are bound unconditionally, parameters 6 through 12, matching
        // ordinals 5 through 11.
        stmt.bindLong(6, entity.getSrcLangId());
        stmt.bindLong(7, entity.getDstLangId());
        stmt.bindLong(8, entity.getLeft());
        stmt.bindLong(9, entity.getRight());
        stmt.bindLong(10, entity.getTop());
        stmt.bindLong(11, entity.getBottom());
        stmt.bindLong(12, entity.getModifyTimeMs());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PictureTransHistory entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // stay in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String srcImagePath = entity.getSrcImagePath();
        if (srcImagePath != null) {
            stmt.bindString(2, srcImagePath);
        }
 
        String dstImagePath = entity.getDstImagePath();
        if (dstImagePath != null) {
            stmt.bindString(3, dstImagePath);
        }
 
        String srcTranText = entity.getSrcTranText();
        if (srcTranText != null) {
            stmt.bindString(4, srcTranText);
        }
 
        String dstTranText = entity.getDstTranText();
        if (dstTranText != null) {
            stmt.bindString(5, dstTranText);
        }
        stmt.bindLong(6, entity.getSrcLangId());
        stmt.bindLong(7, entity.getDstLangId());
        stmt.bindLong(8, entity.getLeft());
        stmt.bindLong(9, entity.getRight());
        stmt.bindLong(10, entity.getTop());
        stmt.bindLong(11, entity.getBottom());
        stmt.bindLong(12, entity.getModifyTimeMs());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; SQL NULL becomes a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PictureTransHistory readEntity(Cursor cursor, int offset) {
        // Reads columns in Property order into the constructor; offset shifts every index, e.g.
        // offset 2 reads left from cursor column 9. The int and long columns skip isNull because
        // the table declares them NOT NULL.
        PictureTransHistory entity = new PictureTransHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // srcImagePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dstImagePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // srcTranText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dstTranText
            cursor.getInt(offset + 5), // srcLangId
            cursor.getInt(offset + 6), // dstLangId
            cursor.getInt(offset + 7), // left
            cursor.getInt(offset + 8), // right
            cursor.getInt(offset + 9), // top
            cursor.getInt(offset + 10), // bottom
            cursor.getLong(offset + 11) // modifyTimeMs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PictureTransHistory entity, int offset) {
        // Overwrites each field of an existing entity in place, with the same positions as the
        // constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcImagePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDstImagePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrcTranText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDstTranText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Index 5 onward are the primitive columns, read without a null check as in the
        // constructor version.
        entity.setSrcLangId(cursor.getInt(offset + 5));
        entity.setDstLangId(cursor.getInt(offset + 6));
        entity.setLeft(cursor.getInt(offset + 7));
        entity.setRight(cursor.getInt(offset + 8));
        entity.setTop(cursor.getInt(offset + 9));
        entity.setBottom(cursor.getInt(offset + 10));
        entity.setModifyTimeMs(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PictureTransHistory entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes address that row,
        // and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PictureTransHistory entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PictureTransHistory entity) {
        // An entity whose id is still null is treated as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities may be modified in place, as the in-place readEntity and
        // updateKeyAfterInsert do.
        return true;
    }
    
}
