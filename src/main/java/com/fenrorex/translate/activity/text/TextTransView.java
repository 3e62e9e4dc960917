/*
 * View contract the presenter drives: show language names, read and clear the input, redraw the
 * history list, and start an activity for a result with the hosting activity as context.
 */
package com.fenrorex.translate.activity.text;

import android.app.Activity;
import android.content.Intent;

import com.fenrorex.universal.mvp.IView;

public interface TextTransView extends IView {

    void setLeftLanguage(String name);

    void setRightLanguage(String name);

    Activity getActivity();

    @Override
    void launchActivityForResult(Intent intent, int requestCode);

    void clearInput();

    String getInputText();

    void refreshHistory();

}
