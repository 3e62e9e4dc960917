/*
 * Operations ConvPresenter receives through OfflineModelImpl.createPresenter to drive the screen:
 * language display, refresh and scrolling, progress, recording state, an empty-data view and
 * closing.
 */
package com.fenrorex.chat.activity.chat.mvp.conv;

import android.support.v7.widget.RecyclerView;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IView;

public interface OfflineView extends IView {

    void showLanguage(Language language);

    boolean isEmpty();

    void refresh();

    void setLanguage(Language language);

    void showProgress();

    void hideProgress();

    void finishView();

    void showRecordingState();

    void showNoDataView();

    void scrollToBottom();

    void setAdapter(RecyclerView.Adapter adapter);

}
