/*
 * Shows a two-language conversation list and runs push-to-talk recording from two on-screen
 * buttons or from the device's hardware keys. Recording, language choice, selection, deletion and
 * export are delegated to the ChatPresenter that setupFragmentComponent builds. voiceKeyState is
 * shared by the touch listener, handleKeyEvent, the title-bar buttons and the language rows. It
 * records which key owns the current recording, blocks the other key, and gates export, edit and
 * language picking while a key is held. The presenter calls back through the OnlineView methods to
 * update the language rows, flags, loading dialog, record animation and empty-list layout, often
 * posting to the UI thread. setupFragmentComponent must run before initData or any other use of
 * mPresenter; an updateExportIcon call made before then is remembered through pendingLoad.
 */
package com.fenrorex.chat.activity.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.activity.chat.mvp.ICheckCallback;
import com.fenrorex.chat.activity.chat.mvp.conversation.ChatPresenter;
import com.fenrorex.chat.activity.chat.mvp.conversation.OnlineModelImpl;
import com.fenrorex.chat.activity.chat.mvp.conversation.OnlineView;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.common.Device;
import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.utils.FlagResourceMap;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.entity.flag.Flag;
import com.fenrorex.universal.entity.language.Language;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * 对话翻译fragment
 */

public class ChatOnLineFragment extends ChatEditFragment<ChatPresenter> implements OnlineView, View.OnClickListener, ConvSingleActivity.ChatKeyListener {
    /**
     * 初始化加载动画对话框
     */
    private ProgressDialogHelper loadingDialog;

    /**
     * 语言A所在栏
     */
    private RelativeLayout languageARow;
    /**
     * 语言A文字
     */
    private TextView languageAText;
    //国旗
    private ImageView languageAFlag;
    /**
     * 语言B所在栏
     */
    private RelativeLayout languageBRow;
    /**
     * 语言B文字
     */
    private TextView languageBText;
    //国旗
    private ImageView languageBFlag;

    /**
     * 聊天列表
     */
    private RecyclerView chatList;

    //屏幕中间录音动画图标
    private ImageView recordAnimView;
    //录音界面总布局
    private RelativeLayout recordAnimLayout;
    //volume动画
    private AnimationDrawable volumeAnimation;
    //A键对话按钮
    private ImageView voiceAKey;
    //B键对话按钮
    private ImageView voiceBKey;

    //当前机型对应的按键A Code
    private int keyACode;
    //当前机型对应的按键B Code
    private int keyBCode;
    //内部按键机型对应的按键Code
    private int intercomKeyCode;

    //顶部标题栏
    private TitleBar titleBar;
    //第三方权限请求对象
    private RxPermissions rxPermissions;
    //是否获取到授权
    private boolean permissionGranted = false;

    //列表为空时显示的布局
    private RelativeLayout splashLayout;
    //按键状态，当前语音是A键状态,B键状态,还是没有
    private OnlineModelImpl.KeyType voiceKeyState = OnlineModelImpl.KeyType.NONE;
    //刷新容器，用于列表顶部下拉刷新
    private SwipeRefreshLayout refreshLayout;

    /**
     * A/B键触摸监听：按下开始录音，抬起结束录音
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Consumes down, up and cancel events on the two voice buttons. Other actions on them,
        // such as move, fall through and return false, as does any other view.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.voice_a_key || id == R.id.voice_b_key) {
                //非录音状态时无法声音识别
                if (editState != EditState.EDIT_RECORD) {
                    showPrompt(getString(R.string.chat_in_edit_cannot_recog));

                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && id == R.id.voice_a_key) {
                    // A press on A while B owns the recording is ignored, and voiceKeyState stays
                    // KEY_B.
                    if (voiceKeyState == OnlineModelImpl.KeyType.KEY_B) {
                        return true;
                    }
                    // isEmpty() is true only while the loading dialog is showing, so a press
                    // during loading does nothing. Recording starts only from NONE, so a repeated
                    // down event cannot restart it.
                    if (!isEmpty() && OnlineModelImpl.KeyType.NONE == voiceKeyState) {
                        //尝试开始录音
                        if (!permissionGranted) {
                            // Without permission the press only re-requests permissions and the
                            // state stays NONE. permissionGranted is set later by the request
                            // callback, so only a later press can start recording.
                            checkRecordPermission();
                        } else {
                            mPresenter.startRecordingA();
                            // The state is set after the start call, and the release of the same
                            // button checks it to decide whether to stop.
                            voiceKeyState = OnlineModelImpl.KeyType.KEY_A;
                        }
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN && id == R.id.voice_b_key) {
                    if (voiceKeyState == OnlineModelImpl.KeyType.KEY_A) {
                        return true;
                    }
                    // Mirrors the A branch: a press is refused during loading or while any key is
                    // held, and without permission it only re-requests.
                    if (!isEmpty() && OnlineModelImpl.KeyType.NONE == voiceKeyState) {
                        //尝试开始录音
                        if (!permissionGranted) {
                            checkRecordPermission();
                        } else {
                            mPresenter.startRecordingB();
                            voiceKeyState = OnlineModelImpl.KeyType.KEY_B;
                        }
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    Logger.debug(("key_A or key_B is up"));
                    //抬起按键，如果不是手指 1 下去，2 抬起，而是 1 下去 2 下去 3 抬起，仍然保持按下B键状态不改变
                    if (id == R.id.voice_a_key && voiceKeyState != OnlineModelImpl.KeyType.KEY_B) {
                        Logger.info(("key A is up"));
                        voiceKeyState = OnlineModelImpl.KeyType.NONE;
                    } else if (id == R.id.voice_b_key && voiceKeyState != OnlineModelImpl.KeyType.KEY_A) {
                        voiceKeyState = OnlineModelImpl.KeyType.NONE;
                    } else {
                        return true;
                    }
                    // Also reached when the press never started a recording, for example during
                    // loading or before permission, because the state was already NONE.
                    // stopSession(true) is therefore called in that case too.
                    stopRecording();
                    return true;
                }
            }

            return false;
        }
    };
    /**
     * Closed in onDestroy when non-null.
     */
    RandomAccessFile recordFile = null;
    /**
     * Set by updateExportIcon when mPresenter does not exist yet. setupFragmentComponent replays
     * that call once, right after creating the presenter.
     */
    private boolean pendingLoad = false;

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
        // The model receives this fragment as the view and creates the presenter, so presenter
        // callbacks land in the OnlineView methods below. This must come before the pendingLoad
        // replay, because updateExportIcon checks mPresenter.
        OnlineModelImpl mModel = new OnlineModelImpl(this, getContext());
        mPresenter = mModel.createPresenter();
        if (pendingLoad) {
            updateExportIcon();
            pendingLoad = false;
        }
        // handleKeyEvent compares incoming key codes against these per-device values. They stay 0
        // until this method has run.
        Device device = Device.build();
        keyACode = device.getKEY_A_CODE();
        keyBCode = device.getKEY_B_CODE();
        intercomKeyCode = device.getKEY_INTERCOM();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conv_single, container, false);
        languageARow = view.findViewById(R.id.rt_language_A);
        languageARow.setOnClickListener(this);
        languageAText = view.findViewById(R.id.tv_language_A);
        languageAFlag = view.findViewById(R.id.img_lang_a);
        languageBRow = view.findViewById(R.id.rt_language_B);
        languageBRow.setOnClickListener(this);
        languageBText = view.findViewById(R.id.tv_language_B);
        languageBFlag = view.findViewById(R.id.img_lang_b);
        chatList = view.findViewById(R.id.page_chating_content);
        languageAText.setSelected(true);
        languageBText.setSelected(true);
        View bottomLayout = view.findViewById(R.id.key_layout);
        bottomLayout.setVisibility(View.VISIBLE);
        recordAnimView = view.findViewById(R.id.icm_anim_view);
        recordAnimLayout = view.findViewById(R.id.intercom_anim_layout);

        View mTitleBarView = view.findViewById(R.id.title);
        titleBar = new TitleBar(getActivity(), mTitleBarView);
        // The first right icon is export and the second is edit. Both clicks are ignored while
        // either voice key holds a recording. setExportIcon and setEditIcon later swap these
        // icons.
        titleBar.setTitleBar(getString(R.string.title_dialogue_translate),
                null, R.mipmap.ic_nav_export,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (voiceKeyState != OnlineModelImpl.KeyType.NONE) return;
                        onExportClick();
                    }
                }, R.mipmap.ic_nav_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (voiceKeyState != OnlineModelImpl.KeyType.NONE) return;
                        onEditClick();
                    }
                });
        refreshLayout = view.findViewById(R.id.swiperefresh);
        splashLayout = view.findViewById(R.id.rt_splash);
        voiceAKey = view.findViewById(R.id.voice_a_key);
        // Both buttons share one listener, which tells them apart by view id.
        voiceAKey.setOnTouchListener(touchListener);
        voiceBKey = view.findViewById(R.id.voice_b_key);
        voiceBKey.setOnTouchListener(touchListener);
        // Must run after refreshLayout has been looked up above.
        setupRefreshListener();
        return view;
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads older messages only when no recording is active. The spinner
                // is cleared at once in both branches, so it never waits for the load to finish.
                if (!mPresenter.isRecording()) {
                    ((ChatPresenter) mPresenter).loadMoreMessages();
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(false);
                    Logger.debug(("onRefresh failed: isRecording"));
                }
            }
        });
    }

    /**
     * 设置导出图标
     */
    @Override
    void setExportIcon(int resId) {
        // titleBar is null until initView runs, so calls made earlier are dropped silently.
        if (titleBar != null) {
            titleBar.setRightIcon1Resource(resId);
        }

    }

    /**
     * 设置reset or edit图标
     */
    @Override
    void setEditIcon(int resId) {
        // Same null guard as setExportIcon, applied to the second right icon.
        if (titleBar != null) {
            titleBar.setRightIcon2Resource(resId);
        }
    }

    /**
     * 批量选择字幕
     */
    @Override
    int selectItems(boolean isSelectAll) {
        // 调用mPresenter进行全选或者取消全选
        int count = mPresenter.toggleSelectAll(isSelectAll);

        // 添加回调监听
        mPresenter.setCheckCallback(new ICheckCallback() {
            @Override
            public void onCheckChanged(int count) {
                onCheckStateChanged(count);
            }
        });

        // Returns the count that toggleSelectAll gave. Later check changes reach
        // onCheckStateChanged through the callback registered just above, until clearSelection
        // removes it.
        return count;
    }

    /**
     * 清除选择
     */
    @Override
    void clearSelection() {
        // 调用mPresenter退出多选模式
        mPresenter.exitSelectMode();

        // 移除回调监听
        mPresenter.setCheckCallback(null);

        // 滚动到列表底部
        hideProgress();
    }

    /**
     * 获取当前列表数据个数
     */
    @Override
    int getMessageCount() {
        // Returns whatever mPresenter.deleteSelectedMessages() returns, so every call to this
        // getter invokes that presenter method.
        return mPresenter.deleteSelectedMessages();
    }

    @Override
    List<ChatSaveMsgEntity> getMessages() {
        // 调用mPresenter获取保存的消息
        return ((ChatPresenter) mPresenter).getSavedMessages();
    }

    /**
     * 导出类型
     */
    @Override
    int getExportType() {
        return 1;
    }

    @Override
    int getCheckedCount() {
        // Reads the selection count straight from the presenter, with no caching here.
        return mPresenter.getSelectedCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        // mPresenter is null if setupFragmentComponent has not run yet.
        if (null != mPresenter) {
            ((ChatPresenter) mPresenter).onStop();
        }
        // Resetting to NONE keeps export, edit and the language rows from staying blocked if a
        // release never arrives while the fragment is stopped.
        voiceKeyState = OnlineModelImpl.KeyType.NONE;

        //退出编辑模式
        exitEditMode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rt_language_A) {
            // Language pickers open only while no voice key is held.
            if (voiceKeyState == OnlineModelImpl.KeyType.NONE) {
                mPresenter.chooseLanguageA();
            }
        } else if (v.getId() == R.id.rt_language_B) {
            if (voiceKeyState == OnlineModelImpl.KeyType.NONE) {
                mPresenter.chooseLanguageB();
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs the presenter from setupFragmentComponent. Permissions are requested up front so
        // the first button press can record.
        mPresenter.initialize();
        checkRecordPermission();
    }

    @Override
    public void setData(Object data) {

    }

    private void requestPermission(Consumer<Permission> consumer) {
        // Created lazily on first use, then reused for every later request.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // requestEach emits one Permission per requested entry, so the consumer runs once for each
        // of the three permissions.
        rxPermissions.requestEach(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(consumer);
    }

    private void checkRecordPermission() {
        Logger.info("chat check permission");
        requestPermission(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                Logger.debug(("check permission granted : " + permission.granted
                        + ", shouldShowRequestPermissionRationale : " + permission.shouldShowRequestPermissionRationale));
                // Each emission overwrites the flag, so it ends up holding the result of whichever
                // permission was reported last.
                permissionGranted = permission.granted;
                if (!permissionGranted) {
                    // After a denial, a false shouldShowRequestPermissionRationale means the user
                    // chose not to be asked again, which gets the second, different message.
                    if (permission.shouldShowRequestPermissionRationale) {
                        showToast(getString(R.string.record_permission_disable_on_chat));
                    } else { // No ask again
                        showToast(getString(R.string.record_permission_disable_on_chat_no_remind));
                    }
                }
            }
        });
    }

    private void showToast(final String text) {
        // Toasts are posted to the UI thread, so callers such as the permission consumer can use
        // this from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The activity calls this through ChatKeyListener, and a true result means the event was
     * consumed. Back is handled only on ACTION_DOWN; its ACTION_UP returns false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ret = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ret = handleBack();
            }
            return ret;
        } else if ((keyCode != keyACode && keyCode != keyBCode && keyCode != intercomKeyCode)
                || editState == EditState.EDIT_RECORD) {
            // This branch is entered for keys other than the three voice codes, or for any key in
            // record mode. Only the A and B codes act here; the intercom code and other keys
            // return false. Unlike the touch path, this path does not consult permissionGranted.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == keyACode) {
                if (voiceKeyState == OnlineModelImpl.KeyType.KEY_B) {
                    return true;
                }
                // Same gate as the touch buttons: nothing starts while the loading dialog shows or
                // another key is held.
                if (!isEmpty() && OnlineModelImpl.KeyType.NONE == voiceKeyState) {
                    //尝试开始录音
                    mPresenter.startRecordingA();
                    voiceKeyState = OnlineModelImpl.KeyType.KEY_A;
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == keyBCode) {
                if (voiceKeyState == OnlineModelImpl.KeyType.KEY_A) {
                    return true;
                }
                // Mirrors the A-key press: it is refused while A is held or while loading, and
                // otherwise starts B from NONE.
                if (!isEmpty() && OnlineModelImpl.KeyType.NONE == voiceKeyState) {
                    //尝试开始录音
                    mPresenter.startRecordingB();
                    voiceKeyState = OnlineModelImpl.KeyType.KEY_B;
                }
                return true;
            } else if ((keyCode == keyACode || keyCode == keyBCode) && event.getAction() == KeyEvent.ACTION_UP) {
                // Only ACTION_UP is handled here, not cancel. The release rules match the touch
                // listener: the key that does not own the recording leaves it running.
                Logger.debug(("key_A or key_B is up"));
                if (keyCode == keyACode && voiceKeyState != OnlineModelImpl.KeyType.KEY_B) {
                    Logger.info(("key A is up"));
                    voiceKeyState = OnlineModelImpl.KeyType.NONE;
                } else if (keyCode == keyBCode && voiceKeyState != OnlineModelImpl.KeyType.KEY_A) {
                    voiceKeyState = OnlineModelImpl.KeyType.NONE;
                } else {
                    return true;
                }
                // As with the touch buttons, this also runs when the press had been refused and
                // the state was already NONE.
                stopRecording();
                return true;
            } else {
                // Unhandled keys return false so the activity can process them normally.
                return false;
            }
        } else {
            // Reached only for an A, B or intercom key outside record mode: the key shows the
            // prompt and is consumed.
            showPrompt(getString(R.string.chat_in_edit_cannot_recog));
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recordFile is only ever closed here; an IOException is printed and then ignored.
        if (recordFile != null) {
            try {
                recordFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateExportIcon() {
        // Without a presenter the reset is deferred, and setupFragmentComponent performs it once
        // the presenter exists.
        if (null != mPresenter) {
            ((ChatPresenter) mPresenter).resetModel();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void showLoading() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // A new dialog is created on every call, replacing the earlier reference. It is
        // cancelable, and cancelling it cancels the presenter's session.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new ProgressDialogHelper(getContext());
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                loadingDialog.setOnCancelLinstener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mPresenter.cancelSession();
                    }
                });
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // False when detached or before the first showLoading; otherwise it follows the loading
        // dialog's visibility. Both the touch and key handlers refuse to start recording while
        // this is true.
        if (!isAdded() || loadingDialog == null) {
            return false;
        }
        return loadingDialog.isShowing();
    }

    @Override
    public void hideLoading() {
        if (!isAdded() || getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideLoading may arrive before any showLoading has created a dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        Activity activity = getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the last adapter index. With 5 items, count is 4: the splash is hidden and
                // the list smooth-scrolls to 4. With 0 items, count is -1 and the splash is shown.
                // This assumes setAdapter has already run.
                int count = chatList.getAdapter().getItemCount() - 1;

                if (count >= 0) {
                    splashLayout.setVisibility(View.GONE);
                    chatList.smoothScrollToPosition(count);
                } else {
                    splashLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showPlaybackView() {
        Activity activity = getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same empty-list rule as hideProgress, but the list is not scrolled.
                int count = chatList.getAdapter().getItemCount() - 1;

                if (count >= 0) {
                    splashLayout.setVisibility(View.GONE);
                } else {
                    splashLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!isAdded() || getActivity() == null) return;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((SimpleItemAnimator) chatList.getItemAnimator()).setSupportsChangeAnimations(false);
        chatList.setLayoutManager(linearLayoutManager);
        chatList.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isAdded() || getActivity() == null || data == null) {
            return;
        }
        // Code 257 sets the source language and 258 the target language. Both read CheckedLangId,
        // which defaults to 0, and then refresh the language rows.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                int language_id = data.getIntExtra("CheckedLangId", 0);
                mPresenter.setSourceLanguageId(language_id);
            }
            mPresenter.refreshLanguages();
        } else if (requestCode == 258 && resultCode == Activity.RESULT_OK) {
            int language_id = data.getIntExtra("CheckedLangId", 0);
            mPresenter.setTargetLanguageId(language_id);
            mPresenter.refreshLanguages();
        }
    }

    private void stopRecording() {
        // Called with true on key release, while updateEditIcon passes false.
        mPresenter.stopSession(true);

    }

    public void updateEditIcon() {
        if (null != mPresenter) {
            ((ChatPresenter) mPresenter).stopSession(false);
            mPresenter.stopAllPlayback();
        }
    }

    @Override
    public void launchActivity(Intent intent) {
        if (isAdded() && getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCodeChatA) {
        if (isAdded() && getActivity() != null) {
            // Adds a fast extra and launches through the activity. The result therefore goes to
            // the activity's onActivityResult under this request code.
            intent.putExtra("fast", true);
            getActivity().startActivityForResult(intent, requestCodeChatA);
        }
    }

    @Override
    public void killMyself() {
        if (isAdded() && getActivity() != null) {

            // Finishes the host activity only while this fragment is attached.
            getActivity().finish();
        }
    }

    @Override
    public void showMessage(final String message) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread, and skipped entirely when the fragment is detached.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    @Override
    public void showLanguage(Language lang) {
        if (!isAdded() || getActivity() == null | lang == null) {
            return;
        }
        // Fills the A row. The text is updated even when no flag is found, in which case the
        // previous flag image stays.
        languageAText.setText(lang.getName());
        Flag flag = ConfigRepository.INSTANCE.getFlag(getActivity(), lang.getId());

        if (flag == null) return;

        int drawableId = FlagResourceMap.getFlagResId(getContext(), flag.getId());
        RequestOptions options;
        // A drawable id of -1 gets no placeholder; otherwise that drawable shows until the image
        // from flag.getFlag() loads. Both options request a 45x45 override at high priority.
        if (drawableId != -1) {
            options = new RequestOptions()
                    .override(45, 45)
                    .placeholder(drawableId)
                    .priority(Priority.HIGH);
        } else {
            options = new RequestOptions()
                    .override(45, 45)
                    .priority(Priority.HIGH);
        }

        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops along
        // with the fragment.
        Glide.with(this)
                .load(flag.getFlag())
                .apply(options)
                .into(languageAFlag);
    }

    @Override
    public void setLanguage(Language lang) {
        if (!isAdded() || getActivity() == null || lang == null) {
            return;
        }

        // Fills the B row, using the same flag lookup and placeholder rules as showLanguage.
        languageBText.setText(lang.getName());
        Flag flag = ConfigRepository.INSTANCE.getFlag(getActivity(), lang.getId());

        if (flag == null) return;

        int drawableId = FlagResourceMap.getFlagResId(getContext(), flag.getId());
        RequestOptions options;
        if (drawableId != -1) {
            options = new RequestOptions()
                    .override(45, 45)
                    .placeholder(drawableId)
                    .priority(Priority.HIGH);
        } else {
            options = new RequestOptions()
                    .override(45, 45)
                    .priority(Priority.HIGH);
        }

        // The loaded flag image goes into the B row's image view.
        Glide.with(this)
                .load(flag.getFlag())
                .apply(options)
                .into(languageBFlag);
    }

    @Override
    public void showProgress() {
        if (!isAdded() || getActivity() == null) return;

        // Shows the recording overlay over a hidden splash and restarts the volume animation.
        // volumeAnimation is kept so refresh can stop it.
        recordAnimLayout.setVisibility(View.VISIBLE);
        splashLayout.setVisibility(View.GONE);
        recordAnimView.setImageResource(R.drawable.chat_volume_anim);
        volumeAnimation = (AnimationDrawable) recordAnimView.getDrawable();
        volumeAnimation.start();
    }

    @Override
    public void refresh() {
        if (!isAdded() || getActivity() == null) return;

        // The null check covers a refresh that arrives before any showProgress has run.
        if (volumeAnimation != null) {
            volumeAnimation.stop();
        }
        recordAnimLayout.setVisibility(View.GONE);
    }

    @Override
    public void scrollToBottom() {
        // Jumps to the last item without animation and applies the same splash rule as
        // hideProgress. Any exception, such as a missing adapter, is printed and swallowed.
        try {
            if (chatList != null) {

                int count = chatList.getAdapter().getItemCount() - 1;
                if (count >= 0) {
                    splashLayout.setVisibility(View.GONE);
                    chatList.scrollToPosition(count);
                } else {
                    splashLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportMessages() {
        // Only stops playback, and does nothing when the presenter has not been created.
        if (null != mPresenter) {
            ((ChatPresenter) mPresenter).stopAllPlayback();
        }
    }
}
