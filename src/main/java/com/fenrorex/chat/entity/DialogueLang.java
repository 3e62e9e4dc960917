/*
 * An ARouter service at path /dialogue/dialogue/language that answers IDialogueLang language-id
 * queries using LangSelHistoryRepository. Each query builds a new repository from the given
 * context.
 */
package com.fenrorex.chat.entity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.fenrorex.bridge.chatandintercom.IDialogueLang;
import com.fenrorex.chat.history.LangSelHistoryRepository;

import org.jetbrains.annotations.Nullable;

@Route(path = "/dialogue/dialogue/language")
public class DialogueLang implements IDialogueLang {
    /**
     * Does nothing; the repository is created per call instead.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Returns the lang_id of the repository's default B language.
     */
    @Nullable
    @Override
    public Integer getALangID(Context context) {
        LangSelHistoryRepository repository = new LangSelHistoryRepository(context);
        return repository.getDefaultLangB().getLang_id();
    }

    /**
     * Returns the lang_id of the repository's default A language.
     */
    @Nullable
    @Override
    public Integer getBLangID(Context context) {
        LangSelHistoryRepository repository = new LangSelHistoryRepository(context);
        return repository.getDefaultLangA().getLang_id();
    }
}
