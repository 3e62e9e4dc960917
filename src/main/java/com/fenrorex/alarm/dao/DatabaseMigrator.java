package com.fenrorex.alarm.dao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the rows of each DAO's table across a schema change: copies the table aside, recreates
 * it from the DAO and copies back the columns both versions have.
 */
public class DatabaseMigrator {

    private static final DatabaseMigrator instance = new DatabaseMigrator();

    public static DatabaseMigrator getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            boolean exists = columns(db, table).size() > 0;
            if (exists) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            invoke(daoClass, "createTable", db);
            if (exists) {
                List<String> kept = columns(db, temp);
                kept.retainAll(columns(db, table));
                if (!kept.isEmpty()) {
                    String list = "\"" + android.text.TextUtils.join("\",\"", kept) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static void invoke(Class<?> daoClass, String name, Database db) {
        try {
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            method.invoke(null, db, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
