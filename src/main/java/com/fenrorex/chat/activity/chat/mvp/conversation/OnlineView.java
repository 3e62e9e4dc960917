/*
 * View operations handed to ChatPresenter by OnlineModelImpl.createPresenter, covering language
 * display, list refresh, adapter and scrolling, progress, the playback view, and launching an
 * activity for a result.
 */
package com.fenrorex.chat.activity.chat.mvp.conversation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IView;

public interface OnlineView extends IView {

    void showLanguage(Language language);

    boolean isEmpty();

    void refresh();

    void setLanguage(Language language);

    void showProgress();

    void hideProgress();

    void showPlaybackView();

    @Override
    void launchActivityForResult(Intent intent, int requestCode);

    void scrollToBottom();

    void setAdapter(RecyclerView.Adapter adapter);

}
