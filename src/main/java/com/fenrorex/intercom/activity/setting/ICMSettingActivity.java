/*
 * 对讲设置界面的实现：界面列出语言、邀请、位置、禁音、删除和重命名几行，把每次点击转给 presenter，并提供视图方法供 presenter
 * 回调，用来更新文字、图标、重命名行的可见性以及返回结果。presenter 在 setupActivityComponent 中经 ICMSettingComponentImpl 注入，所用
 * module 持有 application context 和本界面。initData 会用到 mPresenter，所以注入必须先于它完成。更新视图的方法都经 runOnUiThread
 * 投递，因此可以从任意线程调用。
 */
package com.fenrorex.intercom.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.universal.di.component.AppComponent;

/**
 * 对讲设置界面
 */
public class ICMSettingActivity extends IntercomTitleActivity<ICMSettingPresenter> implements
        ICMSettingContract.IICMSettingView, View.OnClickListener {
    private ImageView closeView;
    private View langSetView;    //语言设置
    private View  inviteView;    //邀请加入
    private View locationView;   //查看位置
    private View muteView;       //禁音切换
    private View exitView;       //删除对话
    private View renameView;     //重命名对话

    private View renameDivider;  //重命名分割线

    private TextView langTextView;
    private TextView muteTextView;
    private ImageView muteIconView;
    private ProgressDialogHelper loadingView;
    /** 打开设置界面请求码 */
    public static final int REQUEST_CODE = 0x07;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dark status bar icons on a white status bar, matching the white title area.
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is created only when none is showing, so repeated showLoading calls
                // do not stack dialogs.
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new ProgressDialogHelper(ICMSettingActivity.this);
                    // Cancelable, so the user can dismiss the spinner with back even if
                    // hideLoading never arrives.
                    loadingView.setCancelable(true).show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.dismiss();
                    // Clearing the reference lets the next showLoading build a fresh dialog.
                    loadingView = null;
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        // The module gets the application context rather than the activity, so the model it builds
        // does not hold this activity through its context.
        ICMSettingComponentImpl.builder()
                .appComponent(appComponent)
                .module(new ICMSettingModule(this.getApplicationContext(),this))
                .build().inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_more_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        closeView = (ImageView) findViewById(R.id.more_close);
        langSetView = findViewById(R.id.more_lang_set);
        inviteView = findViewById(R.id.more_invite);
        locationView = findViewById(R.id.more_location);
        muteView = findViewById(R.id.more_mute);
        exitView = findViewById(R.id.more_exit_chat);
        renameView = findViewById(R.id.more_rename);

        LinearLayout closeLayout = findViewById(R.id.iv_set_top);
        StatusBarUtils.setTitleBarPadding(this, closeLayout);


        langTextView = (TextView) findViewById(R.id.more_lang_text);
        muteTextView = (TextView) findViewById(R.id.more_mute_text);
        muteIconView = (ImageView) findViewById(R.id.more_mute_icon);

        renameDivider = findViewById(R.id.more_rename_divider);

        closeView.setOnClickListener(this);
        langSetView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        // Called after every view field is bound, because the presenter may call back
        // setLanguageView, setMuteView or renameViewVisible, which use those fields.
        mPresenter.initContextView(getIntent());
    }

    @Override
    public void setLanguageView(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                langTextView.setText(text);
            }
        });
    }

    @Override
    public void setMuteView(final int iconResId, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                muteIconView.setImageResource(iconResId);
                muteTextView.setText(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_close) {
            mPresenter.close();
        } else if (id == R.id.more_lang_set) {
            mPresenter.selectLanguage();
        } else if (id == R.id.more_invite) {
            mPresenter.inviteJoinChannel();
        } else if (id == R.id.more_location) {
            mPresenter.viewLocation();
        } else if (id == R.id.more_mute) {
            mPresenter.muteSwitch();
        } else if (id == R.id.more_exit_chat) {
            // Exit is not sent to the presenter directly; it first goes through a confirmation
            // dialog.
            exitChannel();
        } else if (id == R.id.more_rename) {
            mPresenter.changeRoomName();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are dropped, so the presenter only sees successful
        // results, with the request code and data.
        if (RESULT_OK == resultCode) {
            mPresenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void setResult(Intent intent, boolean finish) {
        // The result code is always RESULT_OK; with finish false the presenter can set a result
        // and keep the screen open.
        setResult(RESULT_OK, intent);
        if (finish) {
            finish();
        }
    }

    @Override
    public void renameViewVisible(boolean visible) {
        // The row and its divider always change together, and GONE also frees their layout space.
        if (visible) {
            renameView.setVisibility(View.VISIBLE);
            renameDivider.setVisibility(View.VISIBLE);
        } else {
            renameView.setVisibility(View.GONE);
            renameDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 删除对方(离开对话)
     */
    private void exitChannel() {
        DialogBuilder builder = new DialogBuilder(this);
        Dialog dialog = builder.showPromptDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                int id = view.getId();
                // Only the confirm button sends the exit to the presenter; cancel just closes the
                // dialog, and other view ids are ignored.
                if (id == R.id.tv_delete_ok) {
                    mPresenter.exitChannel();
                    dialog.dismiss();
                } else if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        }, getString(R.string.prompt_exit_channel));
        // Not cancelable, so the prompt closes only through one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
