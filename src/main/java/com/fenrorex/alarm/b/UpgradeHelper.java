package com.fenrorex.alarm.b;

import android.content.Context;
import android.util.Log;

import com.fenrorex.alarm.dao.AlarmClockDaoMaster;
import com.fenrorex.alarm.dao.AlarmClockEntityDao;
import com.fenrorex.alarm.dao.DatabaseMigrator;

import org.greenrobot.greendao.database.Database;

public class UpgradeHelper extends AlarmClockDaoMaster.DevOpenHelper {
    public UpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The parent upgrade, which drops every table, is not run: the migrator carries the rows
        // over to the new schema itself.
        Log.i("database version", oldVersion + "---先前和更新之后的版本---" + newVersion);
        // Migration runs only when the schema version grew.
        if (oldVersion < newVersion) {
            Log.i("database version", "onUpgrade: 有新版本更新 --->" + newVersion);
            DatabaseMigrator.getInstance().migrate(db, AlarmClockEntityDao.class);
        }
    }
}
