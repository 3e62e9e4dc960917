/*
 * Model contract for text translation: stored source and target languages, a pick history for each
 * direction, translation, speech playback and the translation history. Outcomes arrive through the
 * callback set with setCallback rather than as return values.
 */
package com.fenrorex.translate.activity.text;

import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.TextTransHistory;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IModel;

import java.util.List;

public interface TextTransModel extends IModel {

    void setCallback(ITextTransCallback callback);

    Language getLanguageById(int id);

    List<LangSelectHistory> getSrcLangHistory();

    List<LangSelectHistory> getDstLangHistory();

    Language getSrcLanguage();

    void setSrcLanguage(Language lang);

    Language getDstLanguage();

    void setDstLanguage(Language lang);

    /**
     * True means the request was taken, not that text was translated; the result comes through the
     * callback.
     */
    boolean translate(String text, Language src, Language dst);

    void playSynthesis(boolean isSrc, TextTransHistory history);

    void deleteHistory(TextTransHistory history);

    List<TextTransHistory> getHistory();

}
