/*
 * Reads Language configs from ConfigRepository.INSTANCE as a SparseArray keyed by language id and
 * finds single entries in it.
 */
package com.fenrorex.chat.timeout;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;

public class LanguageLookup {

    public static SparseArray<Language> getLanguageArray(Context context) {
        ConfigRepository helper = ConfigRepository.INSTANCE;
        SparseArray<Language> arrayList = helper.getLanguageConfigs(context);
        return arrayList;
    }

    public static Language findLanguage(int languageId, Context context) {
        SparseArray<Language> list = getLanguageArray(context);
        // A missing config array throws NullPointerException with an empty message.
        if (list == null) throw new NullPointerException("");
        // An id that is absent returns null instead of throwing.
        return list.get(languageId, null);
    }

}
