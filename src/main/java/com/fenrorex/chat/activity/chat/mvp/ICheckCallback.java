/*
 * Callback receiving a check-state change as one of the four EDIT_ constants.
 */
package com.fenrorex.chat.activity.chat.mvp;

public interface ICheckCallback {
    int EDIT_UNSELECT = 0;
    int EDIT_SELECT_ALL = 1;
    int EDIT_UNSELECT_ALL = 2;
    int EDIT_NO_DATA = 3;

    void onCheckChanged(int state);
}
