package com.fenrorex.intercom.database;

import android.content.Context;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.entity.ICMChannelDao;
import com.fenrorex.intercom.database.dao.ICMLanguageHistoryDao;
import com.fenrorex.intercom.database.dao.ICMMessageDao;
import com.fenrorex.logger.Logger;

import org.greenrobot.greendao.database.Database;

/**
 * All three database classes open the "Intercom" database through this helper.
 */
public class ICMMessageDBHelper extends DaoMaster.DevOpenHelper{
    public ICMMessageDBHelper(Context context, String name) {
        super(context, name);
        Logger.log("create database helper : " + name);
    }

    /**
     * Migrates each table through MigrationHelper, which keeps its rows, instead of the base
     * upgrade, which drops every table; a new entity needs its own migrate call here.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.log("onUpgrade database");
        MigrationHelper.getInstance().migrate(db,ICMMessageDao.class);
        MigrationHelper.getInstance().migrate(db,ICMLanguageHistoryDao.class);
        MigrationHelper.getInstance().migrate(db, ICMChannelDao.class);
    }
}
