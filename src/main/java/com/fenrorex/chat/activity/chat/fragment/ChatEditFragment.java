/*
 * Shared edit logic for a chat history screen, driven by two fields: exportMode and editState.
 * They decide what the two title-bar buttons do and which icons they show. Subclasses supply
 * icons, selection, the message list and the export type through the abstract hooks, and call
 * onExportClick, onEditClick, onCheckStateChanged and handleBack from their own input handlers. In
 * export mode the first button writes messages to CSV. Once edit is pressed, that button becomes
 * delete and the second cycles through select states until exitEditMode restores both fields and
 * clears the selection.
 */
package com.fenrorex.chat.activity.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenrorex.chat.R;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.storage.CsvExporter;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.universal.activity.BaseFragment;
import com.fenrorex.universal.mvp.IPresenter;

import java.util.List;

/**
 * 历史记录编辑功能的公共逻辑. <br>
 *     <p>
 *         适用于以下场合:
 *     </p>
 *     <ul>
 *         <li>{@link ChatOffLineFragment}</li>
 *     </ul>
 */

public abstract class ChatEditFragment<T extends IPresenter> extends BaseFragment<T> {
    /*! 导出模式或者删除模式. */
    enum ExportMode {
        EXPORT_CSV,     //!< 导出CSV.
        DELETE_RECORD   //!< 删除模式.
    }

    /*! 编辑模式的各个状态. */
    enum EditState {
        EDIT_RECORD,    //!< 编辑状态.
        UNSELECT,       //!< 未全选状态.
        SELECTED,       //!< 全选状态.
        EXIT_EDIT       //!< 退出删除模式.
    }

    /**
     * Passed to showDeleteConfirm; onConfirm runs only when the OK button (tv_delete_ok) is
     * clicked, and before the dialog is cancelled.
     */
    public interface ConfirmCallback {
        /*! 点击确定回调. */
        void onConfirm();
    }

    /**
     * Assigned in onCreate, and exportMessages uses it, so export only works once the fragment has
     * been created.
     */
    private CsvExporter exporter = null;
    /**
     * Holds the last dialog from showPrompt so a new prompt is not opened while this one is still
     * on screen.
     */
    private CenterDialog dialog;

    ExportMode exportMode = ExportMode.EXPORT_CSV;      //!< 默认为导出CSV.
    EditState editState = EditState.EDIT_RECORD;         //!< 默认状态为编辑状态.

/**************************interface***************************/

    abstract void setExportIcon(int iconId);

    /**
     * Both icon setters receive a mipmap id and are only called on the UI thread from
     * updateExportIcon or updateEditIcon; setExportIcon sets the export/delete slot, this one the
     * edit/select slot.
     */
    abstract void setEditIcon(int iconId);

    /**
     * abstract method.<br>
     * @param select  select or unselect.
     * @return selected or unselected items.
     */
    abstract int selectItems(boolean select);

    /**
     * Called last in exitEditMode, after both state fields and icons have been reset, to drop any
     * item selection.
     */
    abstract void clearSelection();

    /**
     * Consulted after a delete is confirmed; zero or less makes onExportClick leave edit mode.
     */
    abstract int getMessageCount();

    abstract List<ChatSaveMsgEntity> getMessages();

    /**
     * Zero or less makes the delete button leave edit mode instead of asking for confirmation.
     */
    abstract int getCheckedCount();

    /**
     * exportMessages handles 1 (online conversation) and 2 (offline conversation); any other value
     * exports nothing and shows no prompt.
     */
    abstract int getExportType();

    /**
     * 显示只有确定按钮的提示框, 已在显示时不重复弹出.
     */
    void showPrompt(final String msg) {
        // Nothing happens when the fragment has no activity; the dialog work is posted with
        // runOnUiThread, so callers need not be on the UI thread.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One prompt at a time: while the previous dialog is showing, the new message
                    // is discarded, not queued.
                    if (dialog == null || !dialog.isShowing()) {
                        DialogBuilder builder = new DialogBuilder(getActivity());
                        dialog = builder.showSingleButtonMessage(new CenterDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick(CenterDialog dialog, View view) {
                                // The OK id and the cancel id both just close the dialog; the
                                // prompt has no other effect.
                                if (view.getId() == R.id.tv_delete_ok) {
                                    dialog.cancel();
                                } else if (view.getId() == R.id.tv_cancel) {
                                    dialog.cancel();
                                }
                            }
                        }, msg, getString(R.string.chat_dialog_ok));
                        dialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exporter = new CsvExporter();
    }

    /**
     * Maps exportMode to the first title icon: EXPORT_CSV shows the export icon, DELETE_RECORD the
     * delete icon. Runs on the UI thread and is skipped without an activity.
     */
    private void updateExportIcon() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (exportMode) {
                        case EXPORT_CSV:
                            setExportIcon(R.mipmap.ic_nav_export);
                            break;
                        case DELETE_RECORD:
                            setExportIcon(R.mipmap.ic_nav_delete);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Maps editState to the second title icon. EXIT_EDIT has no icon of its own; it resets
     * everything through exitEditMode instead.
     */
    private void updateEditIcon() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (editState) {
                        case EDIT_RECORD:
                            setEditIcon(R.mipmap.ic_nav_edit);
                            break;
                        case UNSELECT:
                            setEditIcon(R.mipmap.ic_nav_unselect);
                            break;
                        case SELECTED:
                            setEditIcon(R.mipmap.ic_nav_selected);
                            break;
                        case EXIT_EDIT:
                            exitEditMode();
                            break;
                    }
                }
            });
        }
    }

    /**
     * EXPORT_CSV exports all messages. DELETE_RECORD asks for confirmation only when at least one
     * item is checked; with getCheckedCount returning 0 the button just calls exitEditMode.
     */
    protected void onExportClick () {
        switch (exportMode) {
            case EXPORT_CSV:
                exportMessages();
                break;
            case DELETE_RECORD:

                int selected = getCheckedCount();
                if (selected > 0) {
                    showDeleteConfirm(new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // After confirmation, edit mode is left only when getMessageCount
                            // reports zero or less; otherwise the screen stays in delete mode.
                            int count = getMessageCount();
                            if (count <= 0) {
                                exitEditMode();
                            }
                        }
                    });
                } else {
                    exitEditMode();
                }
                break;
        }
    }

    /**
     * A null or empty list shows the no-message prompt and never reaches the exporter.
     */
    private void exportMessages() {
        Activity activity = getActivity();
        List<ChatSaveMsgEntity> msgs = getMessages();
        if (msgs != null && msgs.size() > 0) {
            int type = getExportType();
            switch (type) {
                /*! 导出联机会话. */
                case 1:
                    exporter.exportOnlineDialog(activity, msgs, new CsvExporter.ExportCallback() {
                        @Override
                        public void onExportFinished(int result) {
                            // Result 0 shows the success prompt and 2009 the storage prompt; any
                            // other result shows nothing.
                            if (result == 0)  {
                                showPrompt(getString(R.string.chat_to_csv_ok_chat_online));
                            } else if (result == 2009) {
                                showPrompt(getString(R.string.chat_to_csv_store_full));
                            }
                        }
                    });
                    break;
                /*! 导出离线会话. */
                case 2:
                    exporter.exportOfflineDialog(activity, msgs, new CsvExporter.ExportCallback() {
                        @Override
                        public void onExportFinished(int result) {
                            if (result == 0)  {
                                showPrompt(getString(R.string.chat_to_csv_ok_chat_offline));
                            } else if (result == 2009) {
                                showPrompt(getString(R.string.chat_to_csv_store_full));
                            }
                        }
                    });
                    break;
            }
        } else {
            showPrompt(getString(R.string.chat_to_csv_no_msg));
        }
    }

    /**
     * Builds a fresh two-button dialog on each call, without the one-at-a-time check that
     * showPrompt uses.
     */
    private void showDeleteConfirm(final ConfirmCallback callback) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogBuilder builder = new DialogBuilder(getActivity());
                    builder.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
                        @Override
                        public void OnCenterItemClick(CenterDialog dialog, View view) {
                            // The callback runs before cancel, so its work happens while the
                            // dialog is still on screen.
                            if (view.getId() == R.id.tv_delete_ok) {
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                                dialog.cancel();
                            } else if (view.getId() == R.id.tv_cancel) {
                                dialog.cancel();
                            }
                        }
                    }, getString(R.string.chat_dialog_delete_csv_confirm)).show();
                }
            });
        }
    }

    /**
     * Edit button cycle: EDIT_RECORD enters delete mode as UNSELECT, then each click toggles
     * between UNSELECT and SELECTED. When selectItems reports zero or fewer items, edit mode is
     * left entirely. EXIT_EDIT is ignored here.
     */
    protected void onEditClick() {
        switch (editState) {
            //from EDIT_RECORD to UNSELECT
            case EDIT_RECORD:
                // Entering edit mode switches the export slot to delete first. If
                // selectItems(false) then reports no items, exitEditMode undoes both fields.
                editState = EditState.UNSELECT;
                exportMode = ExportMode.DELETE_RECORD;

                updateExportIcon();
                int count = selectItems(false);
                if (count <= 0) {
                    exitEditMode();
                } else {
                    updateEditIcon();
                }
                break;

            //from SELECTED to UNSELECT
            case SELECTED:
                editState = EditState.UNSELECT;
                int count2 = selectItems(false);
                if (count2 <= 0) {
                    exitEditMode();
                }
                // This runs even after exitEditMode; editState is then EDIT_RECORD, so the icon
                // ends as the plain edit icon.
                updateEditIcon();
                break;

            //from UNSELECT to SELECTED
            case UNSELECT:
                editState = EditState.SELECTED;
                int count3 = selectItems(true);
                if (count3 <= 0) {
                    exitEditMode();
                }
                updateEditIcon();
                break;
        }
    }

    /**
     * The argument is a state code, not an item count: 0 and 2 set UNSELECT, 1 sets SELECTED, 3
     * leaves edit mode, and any other value is ignored.
     */
    protected void onCheckStateChanged(int count) {
        switch (count) {
            //undo all change
            case 0:
                editState = EditState.UNSELECT;
                updateEditIcon();
                break;
            //from unselected to selected
            case 1:
                editState = EditState.SELECTED;
                updateEditIcon();
                break;
            //from selected to unselected
            case 2:
                editState = EditState.UNSELECT;
                updateEditIcon();
                break;
            //delete
            case 3:
                exitEditMode();
                break;
        }
    }

    /**
     * Both fields are reset before the icon updates, so the updates show the export and edit
     * icons; clearSelection runs last.
     */
    protected void exitEditMode() {
        exportMode = ExportMode.EXPORT_CSV;
        editState = EditState.EDIT_RECORD;

        updateExportIcon();
        updateEditIcon();

        clearSelection();
    }

    /**
     * Leaves edit mode and returns true only in DELETE_RECORD; otherwise returns false so the
     * caller can handle back itself.
     */
    protected boolean handleBack() {
        boolean hasHandled = false;
        if (exportMode == ExportMode.DELETE_RECORD) {
            /*! 导出CSV界面或者删除模式. */
            exitEditMode();
            hasHandled = true;
        }
        return hasHandled;
    }
}
