/*
 * Deletes the photo-translation history database by its fixed name and ignores the result of
 * deleteDatabase.
 */
package com.fenrorex.bridge.database

import android.content.Context

/**
 * 清楚拍照翻译的数据库
 * */
object CleanPhotoTranslateDbServer{
    /**
     *  拍照翻译的数据库名称
     * */
    private val dbName = "TextTransHistory"

    /**
     *  清楚拍照翻译的数据库
     * @param context 上下文对象
     * */
    fun clean(context: Context){
        context.deleteDatabase(dbName)
    }
}
