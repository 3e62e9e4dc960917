/*
 * View callbacks for the code-entry screen, covering the code boxes, validity text, title and
 * layout mode.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.universal.mvp.IView;

public interface ICreateIntercomView extends IView{

    void showTime(String timeStr);

    void showPassword(String password);

    void clearPassword();

    void showKeyboardLayout();

    void showConfirmLayout();

    void setMainTitleText(String text);
}
