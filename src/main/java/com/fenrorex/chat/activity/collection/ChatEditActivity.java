/*
 * Abstract swipe-to-finish MVP activity base, generic over its presenter, declaring
 * package-private enums for list actions (CSV export, record deletion) and for edit-selection
 * states.
 */
package com.fenrorex.chat.activity.collection;

import com.fenrorex.chat.activity.BaseChatSwipeMVPActivity;
import com.fenrorex.universal.mvp.IPresenter;

public abstract class ChatEditActivity<T extends IPresenter> extends BaseChatSwipeMVPActivity<T> {

    public ChatEditActivity() {
        ListAction action = ListAction.EXPORT_CSV;
        EditState state = EditState.EDIT_RECORD;
    }


    enum ListAction {

        EXPORT_CSV,
        DELETE_RECORD
    }

    enum EditState {
        EDIT_RECORD,
        UNSELECT,
        SELECTED
    }

}
