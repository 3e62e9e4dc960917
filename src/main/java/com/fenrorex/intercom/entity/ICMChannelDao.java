/*
 * Maps ICMChannel objects to rows of the ICMCHANNEL SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. The fourteen columns keep one fixed order that every part here depends
 * on: the Properties ordinals, the column list in createTable, the 1-based bind indices in both
 * bindValues overloads (ordinal + 1) and the cursor positions in readKey and readEntity (offset +
 * ordinal). greenDAO calls bindValues when writing, updateKeyAfterInsert after an insert, and
 * readKey or readEntity when loading rows. Adding or reordering a column means changing all of
 * these places together.
 */
package com.fenrorex.intercom.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.database.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ICMChannelDao extends AbstractDao<ICMChannel, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means editing
     * them as well.
     */
    public static final String TABLENAME = "ICMCHANNEL";

    /**
     * Properties of entity ICMChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, as the true flag marks, and is stored in column _id. Every
         * other ordinal equals the column position that bindValues and readEntity use for that
         * field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Gname = new Property(2, String.class, "gname", false, "GNAME");
        public final static Property DeviceId = new Property(3, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property LanguageId = new Property(4, int.class, "languageId", false, "LANGUAGE_ID");
        public final static Property ChannelIndex = new Property(5, int.class, "channelIndex", false, "CHANNEL_INDEX");
        public final static Property SerialNumber = new Property(6, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property InvitationCode = new Property(7, String.class, "invitationCode", false, "INVITATION_CODE");
        public final static Property Validity = new Property(8, int.class, "validity", false, "VALIDITY");
        public final static Property Count = new Property(9, int.class, "count", false, "COUNT");
        public final static Property Mute = new Property(10, int.class, "mute", false, "MUTE");
        public final static Property Timestamp = new Property(11, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UnRead = new Property(12, boolean.class, "unRead", false, "UN_READ");
        public final static Property DeviceIdOwner = new Property(13, String.class, "deviceIdOwner", false, "DEVICE_ID_OWNER");
    }


    public ICMChannelDao(DaoConfig config) {
        super(config);
    }

    public ICMChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it against an
        // existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only id and the String fields may be NULL. Every primitive field's column is NOT NULL,
        // which bindValues relies on by always binding it and readEntity relies on by reading it
        // without a null check. The INTEGER PRIMARY KEY lets SQLite assign _id when an insert
        // leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ICMCHANNEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"GNAME\" TEXT," + // 2: gname
                "\"DEVICE_ID\" TEXT," + // 3: deviceId
                "\"LANGUAGE_ID\" INTEGER NOT NULL ," + // 4: languageId
                "\"CHANNEL_INDEX\" INTEGER NOT NULL ," + // 5: channelIndex
                "\"SERIAL_NUMBER\" TEXT," + // 6: serialNumber
                "\"INVITATION_CODE\" TEXT," + // 7: invitationCode
                "\"VALIDITY\" INTEGER NOT NULL ," + // 8: validity
                "\"COUNT\" INTEGER NOT NULL ," + // 9: count
                "\"MUTE\" INTEGER NOT NULL ," + // 10: mute
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 11: timestamp
                "\"UN_READ\" INTEGER NOT NULL ," + // 12: unRead
                "\"DEVICE_ID_OWNER\" TEXT);"); // 13: deviceIdOwner
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICMCHANNEL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ICMChannel entity) {
        // A statement can be reused across entities, and null fields are skipped below, so without
        // this clear a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so an insert gets a new _id from SQLite, and
        // updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String gname = entity.getGname();
        if (gname != null) {
            stmt.bindString(3, gname);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getLanguageId());
        stmt.bindLong(6, entity.getChannelIndex());

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(7, serialNumber);
        }

        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(8, invitationCode);
        }
        stmt.bindLong(9, entity.getValidity());
        stmt.bindLong(10, entity.getCount());
        stmt.bindLong(11, entity.getMute());
        stmt.bindLong(12, entity.getTimestamp());
        // The boolean is stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getUnRead() ? 1L : 0L);

        String deviceIdOwner = entity.getDeviceIdOwner();
        if (deviceIdOwner != null) {
            stmt.bindString(14, deviceIdOwner);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ICMChannel entity) {
        // These bindings repeat the DatabaseStatement overload for the plain Android statement
        // type. The two must stay identical, or rows written through one path would read back
        // differently.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String gname = entity.getGname();
        if (gname != null) {
            stmt.bindString(3, gname);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
        stmt.bindLong(5, entity.getLanguageId());
        stmt.bindLong(6, entity.getChannelIndex());

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(7, serialNumber);
        }

        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(8, invitationCode);
        }
        stmt.bindLong(9, entity.getValidity());
        stmt.bindLong(10, entity.getCount());
        stmt.bindLong(11, entity.getMute());
        stmt.bindLong(12, entity.getTimestamp());
        stmt.bindLong(13, entity.getUnRead() ? 1L : 0L);

        String deviceIdOwner = entity.getDeviceIdOwner();
        if (deviceIdOwner != null) {
            stmt.bindString(14, deviceIdOwner);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0. offset is where this entity's columns begin in the
        // cursor row, so it is 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ICMChannel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from fourteen consecutive columns starting at offset. For example,
        // with offset 2, gname is read from column 4 and unRead from column 14. Nullable columns
        // are checked with isNull first so they map to null, while NOT NULL columns are read
        // directly.
        ICMChannel entity = new ICMChannel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceId
                cursor.getInt(offset + 4), // languageId
                cursor.getInt(offset + 5), // channelIndex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serialNumber
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // invitationCode
                cursor.getInt(offset + 8), // validity
                cursor.getInt(offset + 9), // count
                cursor.getInt(offset + 10), // mute
                cursor.getLong(offset + 11), // timestamp
                cursor.getShort(offset + 12) != 0, // unRead
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // deviceIdOwner
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ICMChannel entity, int offset) {
        // Refills an existing entity in place, using the same column order as the readEntity
        // overload that constructs a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLanguageId(cursor.getInt(offset + 4));
        entity.setChannelIndex(cursor.getInt(offset + 5));
        entity.setSerialNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInvitationCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setValidity(cursor.getInt(offset + 8));
        entity.setCount(cursor.getInt(offset + 9));
        entity.setMute(cursor.getInt(offset + 10));
        entity.setTimestamp(cursor.getLong(offset + 11));
        entity.setUnRead(cursor.getShort(offset + 12) != 0);
        entity.setDeviceIdOwner(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ICMChannel entity, long rowId) {
        // Writes SQLite's row id into the entity so a later update or delete can find the row, and
        // returns it as the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ICMChannel entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ICMChannel entity) {
        // Unlike getKey, this needs a non-null entity. It is true once an id has been set, either
        // by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated through this DAO.
        return true;
    }

}
