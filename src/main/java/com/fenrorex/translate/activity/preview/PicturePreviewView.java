/*
 * Extends the base view contract with text display and access to the hosting Activity, which is
 * used for resources and Context.
 */
package com.fenrorex.translate.activity.preview;

import android.app.Activity;

import com.fenrorex.universal.mvp.IView;

public interface PicturePreviewView extends IView {
    void showSrcText(final String text);

    void showDstText(final String text);

    Activity getActivity();
}
