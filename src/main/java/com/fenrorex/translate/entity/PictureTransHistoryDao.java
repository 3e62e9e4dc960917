/*
 * Maps PictureTransHistory objects to rows of the PICTURE_TRANS_HISTORY table through greenDAO's
 * AbstractDao, keyed by a Long. Four numberings must stay aligned: the Property ordinals, the
 * column order in createTable, the 1-based statement indexes in bindValues (ordinal plus one) and
 * the cursor positions in readEntity (offset plus ordinal). On insert a null id is left unbound,
 * SQLite assigns the row id, and updateKeyAfterInsert writes it back into the entity.
 */
package com.fenrorex.translate.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PICTURE_TRANS_HISTORY".
 */
public class PictureTransHistoryDao extends AbstractDao<PictureTransHistory, Long> {

    public static final String TABLENAME = "PICTURE_TRANS_HISTORY";

    /**
     * Properties of entity PictureTransHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; each Property's ordinal is its column's position,
         * which the cursor reads below rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcImagePath = new Property(1, String.class, "srcImagePath", false, "SRC_IMAGE_PATH");
        public final static Property DstImagePath = new Property(2, String.class, "dstImagePath", false, "DST_IMAGE_PATH");
        public final static Property SrcTranText = new Property(3, String.class, "srcTranText", false, "SRC_TRAN_TEXT");
        public final static Property DstTranText = new Property(4, String.class, "dstTranText", false, "DST_TRAN_TEXT");
        public final static Property SrcLangId = new Property(5, int.class, "srcLangId", false, "SRC_LANG_ID");
        public final static Property DstLangId = new Property(6, int.class, "dstLangId", false, "DST_LANG_ID");
        public final static Property Left = new Property(7, int.class, "left", false, "LEFT");
        public final static Property Right = new Property(8, int.class, "right", false, "RIGHT");
        public final static Property Top = new Property(9, int.class, "top", false, "TOP");
        public final static Property Bottom = new Property(10, int.class, "bottom", false, "BOTTOM");
        public final static Property ModifyTimeMs = new Property(11, long.class, "modifyTimeMs", false, "MODIFY_TIME_MS");
    }


    public PictureTransHistoryDao(DaoConfig config) {
        super(config);
    }

    public PictureTransHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "PICTURE_TRANS_HISTORY" (...), so running it on an existing table does nothing; with
        // false it fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Identifiers are double-quoted, which lets the SQL keywords LEFT and RIGHT serve as
        // column names. The text columns and _id allow NULL, while the int and long fields map to
        // NOT NULL INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE_TRANS_HISTORY\" (" +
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE_TRANS_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Used with greenDAO's Database wrapper; the SQLiteStatement overload below binds the same
     * values and must change along with it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PictureTransHistory entity) {
        // A statement may be reused, so clearing first means a field skipped below because it is
        // null is bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column gets a new
        // row id.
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
        // Index is ordinal plus one: srcLangId has ordinal 5 and binds at 6, and modifyTimeMs has
        // ordinal 11 and binds at 12.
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
        // Same binding sequence as the Database overload above.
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
        // The key is the first column of the entity's block, at offset + 0; a NULL there reads as
        // a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PictureTransHistory readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 3, srcLangId comes from cursor
        // column 8. Nullable columns are checked with isNull first, while NOT NULL ints are read
        // directly.
        PictureTransHistory entity = new PictureTransHistory(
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

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PictureTransHistory entity, int offset) {
        // Refills an existing entity in place, using the same positions as the constructor-based
        // readEntity; the two flags that have no column are untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcImagePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDstImagePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrcTranText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDstTranText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcLangId(cursor.getInt(offset + 5));
        entity.setDstLangId(cursor.getInt(offset + 6));
        entity.setLeft(cursor.getInt(offset + 7));
        entity.setRight(cursor.getInt(offset + 8));
        entity.setTop(cursor.getInt(offset + 9));
        entity.setBottom(cursor.getInt(offset + 10));
        entity.setModifyTimeMs(cursor.getLong(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PictureTransHistory entity, long rowId) {
        // rowId is the SQLite row id of the inserted row, which for an INTEGER PRIMARY KEY column
        // is the _id value itself.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PictureTransHistory entity) {
        // Returns null for a null entity instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PictureTransHistory entity) {
        // A non-null id counts as already having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao's update methods write rows of this entity.
        return true;
    }

}
