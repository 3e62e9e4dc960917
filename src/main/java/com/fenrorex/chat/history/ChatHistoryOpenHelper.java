package com.fenrorex.chat.history;

import android.content.Context;

import com.fenrorex.chat.gen.DaoMaster;

/**
 * Open helper of chat_history.db (saved messages).
 */
public class ChatHistoryOpenHelper extends DaoMaster.DevOpenHelper {
    public ChatHistoryOpenHelper(Context context, String name) {
        super(context, name);
    }
}
