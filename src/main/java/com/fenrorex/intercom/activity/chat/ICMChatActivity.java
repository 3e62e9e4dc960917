/*
 * Drives the push-to-talk chat screen. It binds the layout views, turns presses on the talk button
 * into start and stop calls on the injected presenter, and shows a looping volume animation while
 * recording. The presenter calls back through the view interface to set the title, hint bar, list
 * adapter and scroll position, and most of those callbacks run their view changes on the UI
 * thread. An edit mode swaps the title bar for a select-and-delete layout and blocks recording
 * until it is left. Microphone and storage permissions are requested on entry and again on a press
 * if the microphone was refused.
 */
package com.fenrorex.intercom.activity.chat;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.CatchLinearLayoutManager;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * Implements the chat view contract so the presenter can push display changes here, and handles
 * clicks on the hint bar.
 */
public class ICMChatActivity extends IntercomTitleActivity<ICMChatPresenter>
        implements ICMChatContract.IICMChatView,
        View.OnClickListener {
    /**
     * Created in initData and cleared in onDestroy; it only carries the refresh message sent by
     * the pull-to-refresh listener.
     */
    private MyHandler myHandler;
    private TextView msgHintView;
    private View volumeAnimLayout;
    private ImageView animView;
    private RecyclerView chatListView;
    private ImageView mPress_talk;
    private int IntercomKey = -1;
    /**
     * True while the list is in select-and-delete mode. Only msgEdit sets it. While it is true,
     * presses on the talk button show a notice instead of recording, and the back button leaves
     * edit mode instead of closing the screen.
     */
    private boolean isEditState = false;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Index of the last visible list row, refreshed on every scroll state change and handed to the
     * presenter through getBottomMsgPosition; it stays 0 until the first scroll.
     */
    private int lastShowPosition = 0;
    /**
     * Message code the handler matches to load older messages.
     */
    private static final int MSG_REFRESH_VIEW = 24;
    private RxPermissions rxPermissions;
    /**
     * Starts false, so a press that comes before the microphone result arrives asks for permission
     * again instead of recording.
     */
    private boolean isGranted = false;

    /**
     * Maps the talk button's press to starting recognition and its release or cancel to stopping
     * it. keyOkAction is used to drop repeated down events.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Secondary-finger events carry other action codes and fall to the default branch, so
            // only the first finger's down, up and cancel are handled.
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // In edit mode a press only shows a one-button notice: no recording starts and
                    // keyOkAction keeps its old value.
                    if (isEditState) {
                        DialogBuilder helper = new DialogBuilder(ICMChatActivity.this);
                        helper.showSingleButtonPrompt(new CenterDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick(CenterDialog dialog, View view) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.icm_edit_state_cannot_use), getString(R.string.common_dialog_ok)).show();
                    } else {
                        //pressed while not in edit state
                        if (keyOkAction != action) {
                            // Reached only when the last stored action was not a down. For
                            // example, after ACTION_UP (1) a new ACTION_DOWN (0) passes, but a
                            // second 0 in a row is ignored.
                            if (isGranted) {
                                showVolumeAnim();
                                mPresenter.startRecognizer();
                            } else {
                                // The permission result updates isGranted later, through the
                                // callback, so this press itself never records.
                                checkPermissions();
                            }
                        }
                        // Stored even when permission was missing. Only an up or cancel event (or the
                        // more button) re-arms the next press.
                        keyOkAction = action;
                    }
                    break;
                // Release and cancel both stop recognition and hide the animation. In edit mode
                // they do nothing, just as the press branch starts nothing there.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (!isEditState) {
                        hideVolumeAnim();
                        mPresenter.stopRecognizer();
                        keyOkAction = action;
                    }
                    break;
                default:
                    break;
            }
            //false: onClick is also Called;true : onClick will not be Called.
            return false;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        super.onCreate(savedInstanceState);
    }

    private static final String ACTION_INTERCOM = "com.lolaage.keyEvent";
    private static final String EXTRA_EVENT = "Lolaage_TAG_keyCode";
    private static final String KEY_DOWN = "down";
    private static final String KEY_UP = "up";
    // last handled press action of the talk button, repeated down events are ignored
    private int keyOkAction = -1;

    /**
     * Runs on the handler's looper after a pull-to-refresh. It asks the presenter for older
     * messages, then stops the spinner as soon as that call returns.
     */
    private void showMoreMessage() {
        mPresenter.showMoreMessage();
        swipeLayout.setRefreshing(false);
    }

    /**
     * The screen shows no loading indicator, so this callback and hideLoading are left empty.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        // Builds the chat component from the app component and a module that holds the application
        // context and this view, then injects the presenter into this activity.
        ICMChatComponentImpl.builder()
                .setAppComponent(appComponent)
                .setChatModule(new ICMChatModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        IntercomKey = 270;
        // See MyHandler: it reaches this activity only through a weak reference.
        myHandler = new MyHandler(this);
        LinearLayout titlebar = (LinearLayout) findViewById(R.id.title);
        StatusBarUtils.setTitleBarPadding(this, titlebar);
        msgHintView = (TextView) findViewById(R.id.intercom_msg_hint);
        volumeAnimLayout = (View) findViewById(R.id.intercom_anim_layout);
        animView = (ImageView) findViewById(R.id.icm_anim_view);
        chatListView = (RecyclerView) findViewById(R.id.icm_chat_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mPress_talk = (ImageView) findViewById(R.id.btn_intercom_press_talk);
        // Vertical list. The scroll listener below reads the last visible row from this linear
        // manager.
        LinearLayoutManager linearLayoutManager = new CatchLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    lastShowPosition = linearManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A zero change duration makes updated rows redraw in place instead of cross-fading.
        chatListView.getItemAnimator().setChangeDuration(0);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is posted to the handler instead of run here, so it runs on a later
                // pass of the message loop.
                myHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        });
        findViewById(R.id.linear_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, back leaves edit mode and clears every selection; only a second
                // press closes the screen.
                if (isEditState) {
                    msgEdit(false);
                    mPresenter.isSelectAll(false);
                } else {
                    finish();
                }
            }
        });
        setRightImage(R.mipmap.nav_intercom_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording in progress is stopped and its animation hidden before the more view
                // is shown.
                if (!isEditState) {
                    hideVolumeAnim();
                    mPresenter.stopRecognizer();
                    // 这里模拟抬起事件
                    keyOkAction = MotionEvent.ACTION_UP;
                }
                mPresenter.showMoreView();
            }
        });
        setRightSecondImage(R.mipmap.ic_nav_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is entered only when the presenter reports messages to select.
                boolean isNoData = mPresenter.isNull();
                if (!isNoData) {
                    msgEdit(true);
                }
            }
        });

        setDeleteClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing selected, the delete button just leaves edit mode. Otherwise it
                // asks for confirmation, and only the confirm button deletes.
                boolean haveSelect = mPresenter.haveSelected();
                if (haveSelect) {
                    DialogBuilder dialogHelper = new DialogBuilder(ICMChatActivity.this);
                    dialogHelper.showTwoButtonDialog(new CenterDialog.OnCenterItemClickListener() {
                        @Override
                        public void OnCenterItemClick(CenterDialog dialog, View view) {
                            // Both buttons cancel the dialog; on confirm, the delete runs before
                            // the dialog closes.
                            if (view.getId() == R.id.tv_delete_ok) {
                                mPresenter.deleteMessage();
                                dialog.cancel();
                            } else if (view.getId() == R.id.tv_cancel) {
                                dialog.cancel();
                            }
                        }
                    }, getResources().getString(R.string.icm_delete_history_record_text), getString(R.string.icm_delete_history_confirm),
                            getString(R.string.common_cancel)).show();
                } else {
                    msgEdit(false);
                }
            }
        });
        setEditClick(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps are acted on. Check changes made in code, such as
                // allCheckSelect(false) when leaving edit mode, leave isPressed false and are
                // ignored.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    mPresenter.isSelectAll(true);
                } else {
                    mPresenter.isSelectAll(false);
                }
            }
        });
        initListener();
        setTitleMarqueen();
        // Permissions are requested once on entry, so isGranted is normally settled before the
        // first press.
        checkPermissions();
    }

    private void initListener() {
        msgHintView.setOnClickListener(this);
        mPress_talk.setOnTouchListener(new TouchListener());
    }


    /**
     * Creates RxPermissions once and reuses it. requestEach emits one Permission per name, so the
     * listener runs three times per request, once for each permission asked.
     */
    private void checkPermissions(Consumer<Permission> listener) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(listener);
    }

    private void checkPermissions() {
        Logger.info("chat check permission");
        checkPermissions(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                Logger.debug("check permission granted : " + permission.granted + ", shouldShowRequestPermissionRationale : " + permission.shouldShowRequestPermissionRationale);
                // Set only by the microphone result delivered to this listener.
                if (Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
                    isGranted = permission.granted;
                }

                // Each refused permission, the storage ones included, shows its own toast, so up
                // to three can appear. The second text is chosen when the system reports no
                // rationale to show.
                if (!permission.granted) {
                    if (permission.shouldShowRequestPermissionRationale) {
                        prompt(getString(R.string.record_permission_disable_on_intercom));
                    } else {
                        prompt(getString(R.string.record_permission_disable_on_intercom_no_remind));
                    }
                }
            }
        });
    }

    private void prompt(final String text) {
        // Toasts are made on the UI thread; runOnUiThread runs this at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ICMChatActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler. A refresh message already queued still reaches MyHandler, which
        // reaches the activity only through its weak reference.
        myHandler = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.intercom_msg_hint) {
            mPresenter.showHintMessage();
        }
    }

    @Override
    public boolean isSupportFontSize() {
        return true;
    }

    @Override
    public void setHintView(final int backResId, final String text) {
        // These view callbacks wrap their changes in runOnUiThread, so the presenter may call them
        // from any thread. setHintView always makes the bar visible before setting text and
        // background.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgHintView.setVisibility(View.VISIBLE);
                msgHintView.setText(text);
                msgHintView.setBackgroundResource(backResId);
            }
        });
    }

    @Override
    public void hideHintView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgHintView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setMainTitleText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleText(text);
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unlike the other view callbacks, this one touches the list directly, so it must be
        // called on the UI thread.
        chatListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 128 is passed to the presenter; cancelled
        // results and other codes are dropped.
        if (resultCode == RESULT_OK && requestCode == 128) {
            mPresenter.onActivityResult(data);
        }
    }

    @Override
    public int getBottomMsgPosition() {
        // Returns the row stored at the most recent scroll state change; it is not recomputed
        // here.
        return lastShowPosition;
    }

    @Override
    public void msgEdit(boolean isEdit) {
        // Swaps the title bar layouts and, when leaving, unchecks select-all. The presenter is
        // told twice: startEditMessage before isEditState changes, then editState after.
        if (isEdit) {
            commonLayoutVisible(false);
            editLayoutVisible(true);
        } else {
            commonLayoutVisible(true);
            editLayoutVisible(false);
            allCheckSelect(false);
        }
        mPresenter.startEditMessage(isEdit);
        isEditState = isEdit;
        mPresenter.editState(isEdit);
    }

    @Override
    public void allCheckSelect(boolean isCheck) {
        setCheckboxSelect(isCheck);
    }


    @Override
    public void scrollToBottom() {
        try {
            if (chatListView != null) {
                // count is the last index: five items give 4 and scroll there. One item gives 0
                // and an empty list gives -1, and neither scrolls. Any exception, such as one from
                // a missing adapter, is caught and printed.
                int count = chatListView.getAdapter().getItemCount() - 1;
                if (count > 0) {
                    chatListView.smoothScrollToPosition(count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (chatListView != null) {
            // Unlike scrollToBottom, this takes any position below the item count, so 0 to 4 for
            // five items; 5 or more is ignored.
            int count = chatListView.getAdapter().getItemCount();
            if (position < count) {
                chatListView.smoothScrollToPosition(position);
            }
        }
    }

    private void showVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.VISIBLE);
                // The image's drawable must be an AnimationDrawable; hideVolumeAnim stops the same
                // instance this starts.
                AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                drawable.start();
            }
        });
    }

    private void hideVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.GONE);
                AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                drawable.stop();
            }
        });
    }


    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while a message waits in the queue.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ICMChatActivity> mWeak;

        public MyHandler(ICMChatActivity activity) {
            mWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    // If the activity has already been collected this is null and the refresh is
                    // dropped; other message codes are ignored.
                    ICMChatActivity activity = mWeak.get();
                    if (activity != null) {
                        activity.showMoreMessage();
                    }
                    break;

            }
        }
    }
}
