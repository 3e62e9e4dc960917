package com.fenrorex.alarm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.alarm.entity.AlarmClockEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALARM_CLOCK_ENTITY" of alarm.db.
 */
public class AlarmClockEntityDao extends AbstractDao<AlarmClockEntity, Long> {

    public static final String TABLENAME = "ALARM_CLOCK_ENTITY";

    /**
     * Properties of entity AlarmClockEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlarmId = new Property(1, Long.class, "alarmId", false, "ALARM_ID");
        public final static Property Hour = new Property(2, Integer.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(3, Integer.class, "minute", false, "MINUTE");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property OnOff = new Property(5, boolean.class, "onOff", false, "ON_OFF");
        public final static Property Weeks = new Property(6, String.class, "weeks", false, "WEEKS");
    }

    public AlarmClockEntityDao(DaoConfig config) {
        super(config);
    }

    public AlarmClockEntityDao(DaoConfig config, AlarmClockDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_CLOCK_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ALARM_ID\" INTEGER," +
                "\"HOUR\" INTEGER," +
                "\"MINUTE\" INTEGER," +
                "\"TAG\" TEXT," +
                "\"ON_OFF\" INTEGER NOT NULL ," +
                "\"WEEKS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_CLOCK_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmClockEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(2, alarmId);
        }
        Integer hour = entity.getHour();
        if (hour != null) {
            stmt.bindLong(3, hour);
        }
        Integer minute = entity.getMinute();
        if (minute != null) {
            stmt.bindLong(4, minute);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
        stmt.bindLong(6, entity.getOnOff() ? 1L : 0L);
        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(7, weeks);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmClockEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(2, alarmId);
        }
        Integer hour = entity.getHour();
        if (hour != null) {
            stmt.bindLong(3, hour);
        }
        Integer minute = entity.getMinute();
        if (minute != null) {
            stmt.bindLong(4, minute);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
        stmt.bindLong(6, entity.getOnOff() ? 1L : 0L);
        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(7, weeks);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmClockEntity readEntity(Cursor cursor, int offset) {
        return new AlarmClockEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // alarmId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // hour
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // minute
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
                cursor.getShort(offset + 5) != 0, // onOff
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // weeks
        );
    }

    @Override
    public void readEntity(Cursor cursor, AlarmClockEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarmId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHour(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMinute(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOnOff(cursor.getShort(offset + 5) != 0);
        entity.setWeeks(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmClockEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmClockEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmClockEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
