/*
 * Data contract behind the picture translator. It saves and returns the chosen source and target
 * languages, looks up a language by id, and keeps picture translation histories with insert,
 * update, lookup and delete. It also runs recognition on a history entry, takes a callback, and
 * returns the language selection histories.
 */
package com.fenrorex.translate.activity.picture;

import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IModel;

import java.util.List;

public interface PictureTransModel extends IModel {

    void saveSrcLanguage(Language language);

    void saveDstLanguage(Language language);

    void setCallback(IPictureTransCallback callback);

    void recognizePicture(PictureTransHistory history);

    List<PictureTransHistory> getPictureHistories();

    Language getSrcLanguage();

    Language getDstLanguage();

    Language getLanguage(int id);

    /**
     * Returns a long, the same type getPictureHistory takes as its history id.
     */
    long insertHistory(PictureTransHistory history);

    void updateHistory(PictureTransHistory history);

    PictureTransHistory getPictureHistory(long historyId);

    void deleteHistory(PictureTransHistory history);

    List<LangSelectHistory> getSrcLangHistory();

    List<LangSelectHistory> getDstLangHistory();
}
