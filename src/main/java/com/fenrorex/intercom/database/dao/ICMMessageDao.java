package com.fenrorex.intercom.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.entity.ICMMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the ICMMESSAGE table: property ordinals, column order, bind indices and cursor offsets go in step.
 */
public class ICMMessageDao extends AbstractDao<ICMMessage, Long> {

    public static final String TABLENAME = "ICMMESSAGE";

    /**
     * Properties of entity ICMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Gid = new Property(2, String.class, "gid", false, "GID");
        public final static Property UniqueId = new Property(3, String.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property DeviceId = new Property(4, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property SerialNumber = new Property(5, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property SendTime = new Property(6, long.class, "sendTime", false, "SEND_TIME");
        public final static Property MsgType = new Property(7, int.class, "msgType", false, "MSG_TYPE");
        public final static Property AudioType = new Property(8, int.class, "audioType", false, "AUDIO_TYPE");
        public final static Property AudioUrl = new Property(9, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property FilePath = new Property(10, String.class, "filePath", false, "FILE_PATH");
        public final static Property Duration = new Property(11, int.class, "duration", false, "DURATION");
        public final static Property Source = new Property(12, String.class, "source", false, "SOURCE");
        public final static Property Target = new Property(13, String.class, "target", false, "TARGET");
        public final static Property SourceLang = new Property(14, int.class, "sourceLang", false, "SOURCE_LANG");
        public final static Property TargetLang = new Property(15, int.class, "targetLang", false, "TARGET_LANG");
    }


    public ICMMessageDao(DaoConfig config) {
        super(config);
    }

    public ICMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ICMMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: mid
                "\"GID\" TEXT," + // 2: gid
                "\"UNIQUE_ID\" TEXT," + // 3: uniqueId
                "\"DEVICE_ID\" TEXT," + // 4: deviceId
                "\"SERIAL_NUMBER\" TEXT," + // 5: serialNumber
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 6: sendTime
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 7: msgType
                "\"AUDIO_TYPE\" INTEGER NOT NULL ," + // 8: audioType
                "\"AUDIO_URL\" TEXT," + // 9: audioUrl
                "\"FILE_PATH\" TEXT," + // 10: filePath
                "\"DURATION\" INTEGER NOT NULL ," + // 11: duration
                "\"SOURCE\" TEXT," + // 12: source
                "\"TARGET\" TEXT," + // 13: target
                "\"SOURCE_LANG\" INTEGER NOT NULL ," + // 14: sourceLang
                "\"TARGET_LANG\" INTEGER NOT NULL );"); // 15: targetLang
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICMMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ICMMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(3, gid);
        }

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(4, uniqueId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(6, serialNumber);
        }
        stmt.bindLong(7, entity.getSendTime());
        stmt.bindLong(8, entity.getMsgType());
        stmt.bindLong(9, entity.getAudioType());

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(10, audioUrl);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }
        stmt.bindLong(12, entity.getDuration());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(14, target);
        }
        stmt.bindLong(15, entity.getSourceLang());
        stmt.bindLong(16, entity.getTargetLang());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ICMMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(3, gid);
        }

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(4, uniqueId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(6, serialNumber);
        }
        stmt.bindLong(7, entity.getSendTime());
        stmt.bindLong(8, entity.getMsgType());
        stmt.bindLong(9, entity.getAudioType());

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(10, audioUrl);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }
        stmt.bindLong(12, entity.getDuration());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(14, target);
        }
        stmt.bindLong(15, entity.getSourceLang());
        stmt.bindLong(16, entity.getTargetLang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ICMMessage readEntity(Cursor cursor, int offset) {
        ICMMessage entity = new ICMMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uniqueId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serialNumber
                cursor.getLong(offset + 6), // sendTime
                cursor.getInt(offset + 7), // msgType
                cursor.getInt(offset + 8), // audioType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // audioUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // filePath
                cursor.getInt(offset + 11), // duration
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // source
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // target
                cursor.getInt(offset + 14), // sourceLang
                cursor.getInt(offset + 15) // targetLang
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ICMMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setGid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUniqueId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSerialNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendTime(cursor.getLong(offset + 6));
        entity.setMsgType(cursor.getInt(offset + 7));
        entity.setAudioType(cursor.getInt(offset + 8));
        entity.setAudioUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFilePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDuration(cursor.getInt(offset + 11));
        entity.setSource(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTarget(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSourceLang(cursor.getInt(offset + 14));
        entity.setTargetLang(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(ICMMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ICMMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ICMMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
