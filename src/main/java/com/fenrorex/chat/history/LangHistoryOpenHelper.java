package com.fenrorex.chat.history;

import android.content.Context;

import com.fenrorex.chat.gen.DaoMaster;

/**
 * Open helper of chat_history.db (language selection history).
 */
public class LangHistoryOpenHelper extends DaoMaster.DevOpenHelper {
    public LangHistoryOpenHelper(Context context, String name) {
        super(context, name);
    }
}
