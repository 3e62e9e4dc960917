package com.fenrorex.upgrade

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fenrorex.upgrade.entity.DownObject

/**
 * Keeps the download breakpoints (one row a url), so a package download resumes where it stopped.
 */
internal class DownObjectDB(context: Context) : SQLiteOpenHelper(context.applicationContext, "upgrade_down.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE down_object (url TEXT PRIMARY KEY, file_path TEXT, read_bytes INTEGER, total_bytes INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun getDownObject(url: String): DownObject? {
        readableDatabase.query("down_object", null, "url = ?", arrayOf(url), null, null, null).use { cursor ->
            if (!cursor.moveToFirst()) {
                return null
            }
            return DownObject(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3))
        }
    }

    fun update(downObject: DownObject) {
        val values = ContentValues()
        values.put("url", downObject.url)
        values.put("file_path", downObject.filePath)
        values.put("read_bytes", downObject.readBytes)
        values.put("total_bytes", downObject.totalBytes)
        writableDatabase.insertWithOnConflict("down_object", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(url: String) {
        writableDatabase.delete("down_object", "url = ?", arrayOf(url))
    }
}
