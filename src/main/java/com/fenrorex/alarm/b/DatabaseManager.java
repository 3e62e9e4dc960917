/*
 * Opens the alarm.db database once through UpgradeHelper and keeps a single DAO session on it,
 * from which the alarm DAO is handed to the repository.
 */
package com.fenrorex.alarm.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.alarm.dao.AlarmClockDaoMaster;
import com.fenrorex.alarm.dao.AlarmClockDaoSession;
import com.fenrorex.alarm.dao.AlarmClockEntityDao;

public class DatabaseManager {
    private final AlarmClockDaoMaster.DevOpenHelper helper;
    private final AlarmClockDaoSession session;
    private static DatabaseManager instance;

    private DatabaseManager(Context context) {

        this.helper = new UpgradeHelper(context, "alarm.db");
        // Getting the writable database here runs any table creation or upgrade migration during
        // the first getInstance call, before any DAO is used.
        SQLiteDatabase db = helper.getWritableDatabase();
        AlarmClockDaoMaster master = new AlarmClockDaoMaster(db);
        this.session = master.newSession();

    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public AlarmClockEntityDao getAlarmClockDao() {
        return session.getAlarmClockEntityDao();
    }

}
