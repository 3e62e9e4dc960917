/*
 * Maps ChatSaveMsgEntity objects to rows of one SQLite table and back, through greenDAO's
 * AbstractDao base class. createTable and dropTable manage the schema. Both bindValues overloads
 * turn an entity into statement parameters. readKey and the two readEntity methods turn cursor
 * rows back into entities. Every one of these methods relies on the same column order, fixed by
 * the Property ordinals, so adding or moving a field means changing the Properties, the CREATE
 * statement, both binders and both readers together. After an insert, updateKeyAfterInsert writes
 * the new row id back, which links later updates to that row.
 */
package com.fenrorex.chat.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_SAVE_MSG_ENTITY".
*/
public class ChatSaveMsgEntityDao extends AbstractDao<ChatSaveMsgEntity, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "CHAT_SAVE_MSG_ENTITY";

    /**
     * Properties of entity ChatSaveMsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor column offset used by the readers and the statement bind
         * index minus one, so Id is read at offset 0 and bound at index 1; the true flag marks it
         * as the primary key stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecognitionMsg = new Property(1, String.class, "recognitionMsg", false, "RECOGNITION_MSG");
        public final static Property TranlsteMsg = new Property(2, String.class, "tranlsteMsg", false, "TRANLSTE_MSG");
        public final static Property RecogLangId = new Property(3, int.class, "recogLangId", false, "RECOG_LANG_ID");
        public final static Property TransLangId = new Property(4, int.class, "transLangId", false, "TRANS_LANG_ID");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Declared as boolean but stored in an INTEGER column as 1 or 0, so queries on it compare
         * against numbers.
         */
        public final static Property Collection = new Property(6, boolean.class, "collection", false, "COLLECTION");
        /**
         * A Long rather than a long, so unlike the other numeric columns it may be NULL.
         */
        public final static Property CollectionId = new Property(7, Long.class, "collectionId", false, "COLLECTION_ID");
        public final static Property IsA = new Property(8, boolean.class, "isA", false, "IS_A");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
        public final static Property ReverseMsg = new Property(10, String.class, "reverseMsg", false, "REVERSE_MSG");
    }


    public ChatSaveMsgEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ChatSaveMsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while String and Long fields get nullable ones;
        // that split decides which values the binders may skip.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_SAVE_MSG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECOGNITION_MSG\" TEXT," + // 1: recognitionMsg
                "\"TRANLSTE_MSG\" TEXT," + // 2: tranlsteMsg
                "\"RECOG_LANG_ID\" INTEGER NOT NULL ," + // 3: recogLangId
                "\"TRANS_LANG_ID\" INTEGER NOT NULL ," + // 4: transLangId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 5: timestamp
                "\"COLLECTION\" INTEGER NOT NULL ," + // 6: collection
                "\"COLLECTION_ID\" INTEGER," + // 7: collectionId
                "\"IS_A\" INTEGER NOT NULL ," + // 8: isA
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 9: msgType
                "\"REVERSE_MSG\" TEXT);"); // 10: reverseMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_SAVE_MSG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatSaveMsgEntity entity) {
        // Clearing first means any parameter skipped below for a null field is bound as NULL; if
        // the statement is reused, a value from the previous entity would otherwise remain in that
        // slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite's AUTOINCREMENT assigns a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recognitionMsg = entity.getRecognitionMsg();
        if (recognitionMsg != null) {
            stmt.bindString(2, recognitionMsg);
        }
 
        String tranlsteMsg = entity.getTranlsteMsg();
        if (tranlsteMsg != null) {
            stmt.bindString(3, tranlsteMsg);
        }
        // Primitive getters cannot return null, so these are always bound, which matches their NOT
        // NULL columns.
        stmt.bindLong(4, entity.getRecogLangId());
        stmt.bindLong(5, entity.getTransLangId());
        stmt.bindLong(6, entity.getTimestamp());
        // true is stored as 1 and false as 0.
        stmt.bindLong(7, entity.getCollection() ? 1L: 0L);
 
        Long collectionId = entity.getCollectionId();
        if (collectionId != null) {
            stmt.bindLong(8, collectionId);
        }
        stmt.bindLong(9, entity.getIsA() ? 1L: 0L);
        stmt.bindLong(10, entity.getMsgType());
 
        String reverseMsg = entity.getReverseMsg();
        if (reverseMsg != null) {
            stmt.bindString(11, reverseMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatSaveMsgEntity entity) {
        // Same binding as the DatabaseStatement overload, for the Android statement type; both
        // must stay identical in index order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recognitionMsg = entity.getRecognitionMsg();
        if (recognitionMsg != null) {
            stmt.bindString(2, recognitionMsg);
        }
 
        String tranlsteMsg = entity.getTranlsteMsg();
        if (tranlsteMsg != null) {
            stmt.bindString(3, tranlsteMsg);
        }
        stmt.bindLong(4, entity.getRecogLangId());
        stmt.bindLong(5, entity.getTransLangId());
        stmt.bindLong(6, entity.getTimestamp());
        stmt.bindLong(7, entity.getCollection() ? 1L: 0L);
 
        Long collectionId = entity.getCollectionId();
        if (collectionId != null) {
            stmt.bindLong(8, collectionId);
        }
        stmt.bindLong(9, entity.getIsA() ? 1L: 0L);
        stmt.bindLong(10, entity.getMsgType());
 
        String reverseMsg = entity.getReverseMsg();
        if (reverseMsg != null) {
            stmt.bindString(11, reverseMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns do not start at column 0 of
        // the cursor row; a NULL id column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatSaveMsgEntity readEntity(Cursor cursor, int offset) {
        // For example, with offset 3 the id comes from column 3 and reverseMsg from column 13.
        // Nullable columns are checked with isNull because getLong would turn NULL into 0.
        ChatSaveMsgEntity entity = new ChatSaveMsgEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recognitionMsg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tranlsteMsg
            cursor.getInt(offset + 3), // recogLangId
            cursor.getInt(offset + 4), // transLangId
            cursor.getLong(offset + 5), // timestamp
            cursor.getShort(offset + 6) != 0, // collection
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // collectionId
            cursor.getShort(offset + 8) != 0, // isA
            cursor.getInt(offset + 9), // msgType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // reverseMsg
        );
        // A fresh instance is returned each call; the other readEntity overload fills an existing
        // one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatSaveMsgEntity entity, int offset) {
        // Overwrites every field of the given instance in the same column order as the
        // constructor-based reader, so an in-memory object can be refreshed without being
        // replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecognitionMsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTranlsteMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecogLangId(cursor.getInt(offset + 3));
        entity.setTransLangId(cursor.getInt(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
        // Any nonzero stored value reads back as true, not just 1.
        entity.setCollection(cursor.getShort(offset + 6) != 0);
        entity.setCollectionId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsA(cursor.getShort(offset + 8) != 0);
        entity.setMsgType(cursor.getInt(offset + 9));
        entity.setReverseMsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatSaveMsgEntity entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity has a key and later update or
        // delete calls target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatSaveMsgEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatSaveMsgEntity entity) {
        // Unlike getKey, this reads the id without checking the entity for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity has a setter for every column, which updateKeyAfterInsert and the in-place
        // readEntity depend on.
        return true;
    }
    
}
