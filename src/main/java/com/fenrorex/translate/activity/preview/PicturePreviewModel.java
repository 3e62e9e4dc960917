/*
 * Lists the data access the presenter needs: resolving a language by id, persisting a picture
 * translation entry, and registering a callback for translation results.
 */
package com.fenrorex.translate.activity.preview;

import com.fenrorex.translate.activity.picture.IPictureTransCallback;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IModel;

public interface PicturePreviewModel extends IModel {
    Language getLanguage(int languageId);

    void saveHistory(PictureTransHistory history);

    void setCallback(IPictureTransCallback callback);
}
