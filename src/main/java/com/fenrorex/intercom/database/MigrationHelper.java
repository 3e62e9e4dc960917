package com.fenrorex.intercom.database;

import android.database.Cursor;

import com.fenrorex.logger.Logger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Carries a table's rows across a schema upgrade: the table is copied aside, made again from its
 * DAO, and the columns both versions have are copied back.
 */
public class MigrationHelper {
    private static MigrationHelper instance;

    public static synchronized MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    private MigrationHelper() {
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        String table = config.tablename;
        String temp = table + "_TEMP";
        if (!tableExists(db, table)) {
            createTable(db, daoClass);
            return;
        }
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
        List<String> oldColumns = columns(db, temp);
        db.execSQL("DROP TABLE \"" + table + "\"");
        createTable(db, daoClass);
        List<String> common = new ArrayList<>();
        for (String column : columns(db, table)) {
            if (oldColumns.contains(column)) {
                common.add("\"" + column + "\"");
            }
        }
        if (!common.isEmpty()) {
            String list = String.join(",", common);
            db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
        Logger.log("migrated table " + table);
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the table of " + daoClass.getSimpleName(), e);
        }
    }
}
