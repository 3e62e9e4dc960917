/*
 * Sets up the alarm database through greenDAO. The master registers the single alarm-entity DAO,
 * creates or drops that DAO's table, and hands out sessions that share its database and DAO
 * configs. OpenHelper creates the table the first time a database file is opened, and subclasses
 * such as DevOpenHelper decide what an upgrade does. A master is built on an open database, and
 * newSession is then called on it for each unit of work.
 */
package com.fenrorex.alarm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AlarmClockDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DatabaseOpenHelper call onUpgrade on existing databases, where
     * UpgradeHelper carries every stored alarm over.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AlarmClockEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmClockEntityDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the helper compare it with the version stored in the
            // file, and that comparison decides between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false leaves out the IF NOT EXISTS guard, which works because the helper
            // calls onCreate only for a file that has no stored version yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The table is dropped and then rebuilt through onCreate, so it comes back empty at
            // the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public AlarmClockDaoMaster(SQLiteDatabase db) {
        // Wraps the platform database so that both constructors take the same path.
        this(new StandardDatabase(db));
    }

    public AlarmClockDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering puts this DAO's config into daoConfigMap, which every session constructor
        // reads, so a session could not be built for a DAO left out here.
        registerDaoClass(AlarmClockEntityDao.class);
    }

    @Override
    public AlarmClockDaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session gives back the same object.
        return new AlarmClockDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AlarmClockDaoSession newSession(IdentityScopeType type) {
        return new AlarmClockDaoSession(db, type, daoConfigMap);
    }

}
