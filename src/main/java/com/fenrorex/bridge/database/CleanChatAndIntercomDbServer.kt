/*
 * Deletes the chat-history and intercom databases by fixed name through Context.deleteDatabase.
 * The boolean results are ignored, so a missing database is not an error.
 */
package com.fenrorex.bridge.database

import android.content.Context

object CleanChatAndIntercomDbServer{
    /**
     *  对话的数据库名称
     * */
    private val chat_dbName = "chat_history.db"

    /**
     *  intercome 的数据库名称
     * */
    private val intercommsg_dbName = "Intercom"

    /**
     *  清楚对话和轻对讲的数据
     * */
    fun clean(context: Context){
        context.deleteDatabase(chat_dbName)
        context.deleteDatabase(intercommsg_dbName)
    }

}
