/*
 * View contract the collection presenter drives: installing the list adapter, scrolling, toggling
 * the empty-list splash, supplying the host activity and confirming deletion by position.
 */
package com.fenrorex.chat.activity.collection;

import android.app.Activity;

import com.fenrorex.chat.adapter.CollectionAdapter;
import com.fenrorex.universal.mvp.IView;

public interface CollectionView extends IView {
    void setCollectionAdapter(CollectionAdapter adapter);

    void scrollToBottom();

    void showSplash();

    void hideSplash();

    Activity getActivity();

    void confirmDelete(final int position);

}
