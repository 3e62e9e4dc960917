/*
 * Maps ChatSaveMsgEntity to the SQLite table CHAT_SAVE_MSG_ENTITY through greenDAO's AbstractDao,
 * with a Long key. createTable and dropTable run the DDL. Both bindValues variants copy entity
 * fields into statement parameters 1 to 11 for writes, and readKey and readEntity copy cursor
 * columns back starting at an offset. Four orderings must stay aligned: the Property ordinals, the
 * CREATE TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets (offset
 * plus ordinal). Adding or moving a column means editing all four. After an insert,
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

/**
 * DAO for table "CHAT_SAVE_MSG_ENTITY".
*/
public class ChatSaveMsgEntityDao extends AbstractDao<ChatSaveMsgEntity, Long> {

    public static final String TABLENAME = "CHAT_SAVE_MSG_ENTITY";

    /**
     * Properties of entity ChatSaveMsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag, mapped to the column _id. The other properties
         * follow in the same order as the table's columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecognitionMsg = new Property(1, String.class, "recognitionMsg", false, "RECOGNITION_MSG");
        public final static Property TranlsteMsg = new Property(2, String.class, "tranlsteMsg", false, "TRANLSTE_MSG");
        public final static Property RecogLangId = new Property(3, int.class, "recogLangId", false, "RECOG_LANG_ID");
        public final static Property TransLangId = new Property(4, int.class, "transLangId", false, "TRANS_LANG_ID");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Declared as boolean but kept in an INTEGER column, so queries on it compare against 1 or
         * 0.
         */
        public final static Property Collection = new Property(6, boolean.class, "collection", false, "COLLECTION");
        public final static Property CollectionId = new Property(7, Long.class, "collectionId", false, "COLLECTION_ID");
        public final static Property IsA = new Property(8, boolean.class, "isA", false, "IS_A");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
        public final static Property ReverseMsg = new Property(10, String.class, "reverseMsg", false, "REVERSE_MSG");
    }


    public ChatSaveMsgEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The variant DaoSession uses, which links this DAO to its session.
     */
    public ChatSaveMsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns for primitive fields are NOT NULL. The columns for the Long and String
        // fields allow NULL. With AUTOINCREMENT, an insert that leaves _id unbound gets a new id
        // chosen by SQLite.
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_SAVE_MSG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatSaveMsgEntity entity) {
        // The statement is reused across entities, so old bindings must be cleared. Otherwise a
        // slot skipped below for a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is NULL and SQLite assigns the key on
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
        stmt.bindLong(4, entity.getRecogLangId());
        stmt.bindLong(5, entity.getTransLangId());
        stmt.bindLong(6, entity.getTimestamp());
        // Parameter 7 is the collection flag: true is stored as 1 and false as 0.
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
        // Does the same binding as the DatabaseStatement variant above, but for Android's
        // SQLiteStatement; the two must be changed together.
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
        // Reads only the key column. A NULL in the cursor gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatSaveMsgEntity readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset plus 0 through offset plus 10. With offset 0 the id is
        // column 0 and reverseMsg is column 10; with offset 4 (columns of another table first) the
        // id is column 4. Booleans come back as getShort(...) != 0, and the nullable columns are
        // checked with isNull before reading.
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
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatSaveMsgEntity entity, int offset) {
        // Refills an existing instance in place with the same column layout as the
        // constructor-based readEntity, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecognitionMsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTranlsteMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecogLangId(cursor.getInt(offset + 3));
        entity.setTransLangId(cursor.getInt(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
        entity.setCollection(cursor.getShort(offset + 6) != 0);
        entity.setCollectionId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsA(cursor.getShort(offset + 8) != 0);
        entity.setMsgType(cursor.getInt(offset + 9));
        entity.setReverseMsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /**
     * Copies the SQLite row id into the entity and returns it so greenDAO can record the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatSaveMsgEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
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
        // Expects a non-null entity. True means the entity already carries a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on this entity type.
        return true;
    }
    
}
