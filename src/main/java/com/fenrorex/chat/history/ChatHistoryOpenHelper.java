package com.fenrorex.chat.history;

import android.content.Context;

import com.fenrorex.chat.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper of chat_history.db (saved messages) and collection.db (saved items).
 */
public class ChatHistoryOpenHelper extends DaoMaster.DevOpenHelper {
    public ChatHistoryOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Existing tables and saved rows are kept across schema version changes.
    }
}
