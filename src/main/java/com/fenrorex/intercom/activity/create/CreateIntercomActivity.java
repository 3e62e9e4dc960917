/*
 * Screen for showing or typing a four-digit intercom code. A custom keypad writes digits into four
 * text boxes. The keypad listener, the boxes' text watchers, onResume and clearPassword all share
 * passwordIndex to track the box being edited. When the fourth box fills, submitIfComplete joins
 * the digits and sends them to the presenter. The presenter drives the screen through the view
 * methods, and each one posts its work with runOnUiThread so it can be called from any thread.
 * showConfirmLayout turns the boxes into a read-only display with an enter button, and
 * showKeyboardLayout restores keypad entry.
 */
package com.fenrorex.intercom.activity.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.keyboard.ICMKeyListener;
import com.fenrorex.intercom.view.keyboard.ICMKeyboard;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *     desc   : 创建/加入对讲
 * </pre>
 */
public class CreateIntercomActivity extends IntercomTitleActivity<CreateIcmPresenterImpl> implements ICreateIntercomView, View.OnClickListener {
    private TextView validityHint;
    private Button createButton;
    private View joinHintLayout;
    private View hintNewLayout;
    private ProgressDialogHelper loadingDialog;
    private ICMKeyboard keyboard;
    private TextView password1;
    private TextView password2;
    private TextView password3;
    private TextView password4;

    /**
     * Normally 0–3, naming the box the next key or delete acts on. It can reach 4 when all boxes
     * are full, and inside onKeyDelete it briefly drops as low as -2 before being reset.
     */
    private AtomicInteger passwordIndex = new AtomicInteger(0);
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 状态栏设置成白色
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setColor(
                this,
                R.color.color_white
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is only built when none is showing, so repeated calls do not stack
                // dialogs.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = new ProgressDialogHelper(CreateIntercomActivity.this);
                    loadingDialog.setCancelable(true).show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field lets the next showLoading build a new dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);

        // The module carries the application context, used by the model it creates, and this
        // activity as the view.
        DaggerCreateIcmComponent.builder()
                .setAppComponent(appComponent)
                .setModule(new CreateIntercomModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_icm_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayout titlebar = findViewById(R.id.title);
        StatusBarUtils.setTitleBarPadding(this, titlebar);

        validityHint = findViewById(R.id.validity_hint);
        createButton = findViewById(R.id.create_icm);
        joinHintLayout = findViewById(R.id.join_hint_layout);
        hintNewLayout = findViewById(R.id.hint_new_layout);

        View view = findViewById(R.id.title);
        titleBar = new TitleBar(this, view);
        titleBar.setTitleBar(getString(R.string.title_intercom), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keyboard = findViewById(R.id.input_keyboard);
        // The listener uses password1–password4, which are assigned further down. This works
        // because it only reads them when a key is pressed, after initData has finished.
        keyboard.setOnICMKeyListener(new ICMKeyListener() {
            @Override
            public void onKeyInput(String numberStr) {
                if (TextUtils.isEmpty(numberStr)) return;
                // 当前索引下password控件没有输入值，不自增；否则自增
                int index = passwordIndex.get();
                // If the targeted box already holds a digit, the index moves on one box. Example:
                // index 1 with box 2 filled becomes 2, so the digit goes into box 3.
                TextView view = passwordViewAt(index);
                if (view != null) {
                    String str = view.getText().toString();
                    if (!TextUtils.isEmpty(str)) passwordIndex.incrementAndGet();
                }
                // 设置password控件输入
                switch (passwordIndex.get()) {
                    case 0:
                        // Each setText fires that box's watcher at once, which moves passwordIndex
                        // forward and may submit the code. After this switch the index therefore
                        // already points past the box just written.
                        password1.setText(numberStr);
                        break;
                    case 1:
                        password2.setText(numberStr);
                        break;
                    case 2:
                        password3.setText(numberStr);
                        break;
                    case 3:
                        password4.setText(numberStr);
                        break;
                }
                // 实际不会超过4
                if (passwordIndex.get() > 4) {
                    clearPassword();
                }
            }

            @Override
            public void onKeyDelete() {
                // 当前索引下password控件没有输入值则自减；索引超出范围时回到最后一个控件
                int index = passwordIndex.get();
                // Delete steps back only when the targeted box is empty, then clears whatever box
                // the index points at. Example: all four filled with index 3 clears box 4 and
                // leaves index 2.
                TextView view = passwordViewAt(index);
                if (view != null) {
                    String str = view.getText().toString();
                    if (TextUtils.isEmpty(str)) passwordIndex.decrementAndGet();
                } else if (index >= 4) {
                    passwordIndex.set(3);
                }
                // 清空password控件输入
                switch (passwordIndex.get()) {
                    case 0:
                        password1.setText("");
                        break;
                    case 1:
                        password2.setText("");
                        break;
                    case 2:
                        password3.setText("");
                        break;
                    case 3:
                        password4.setText("");
                        break;
                }
                // 索引自减，小于0时重置为0
                int i = passwordIndex.decrementAndGet();
                // Example with all boxes empty at index 0: the first step gives -1, no case
                // matches, the decrement gives -2, and this resets it to 0.
                if (i < 0) passwordIndex.set(0);
            }
        });

        password1 = findViewById(R.id.password_1);
        password2 = findViewById(R.id.password_2);
        password3 = findViewById(R.id.password_3);
        password4 = findViewById(R.id.password_4);
        password1.setOnClickListener(this);
        password2.setOnClickListener(this);
        password3.setOnClickListener(this);
        password4.setOnClickListener(this);
        createButton.setOnClickListener(this);

        addPasswordWatchers();
    }

    /**
     * 根据索引获取password控件
     */
    private TextView passwordViewAt(int index) {
        // Returns null for any index outside 0–3, such as -1 or 4, and callers check for that.
        TextView view = null;
        switch (index) {
            case 0:
                view = password1;
                break;
            case 1:
                view = password2;
                break;
            case 2:
                view = password3;
                break;
            case 3:
                view = password4;
                break;
        }
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume points the keypad at the first empty box, or 4 when all boxes are filled.
        int i = 0;
        while (i < 4 && !TextUtils.isEmpty(passwordViewAt(i).getText())) i++;
        passwordIndex.set(i);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.create_icm) {
            // Only the create/enter button acts here. Clicks on the four password boxes are
            // registered but fall through.
            mPresenter.enterChannel();
        }
    }

    @Override
    public void showTime(final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null time leaves the previous hint text in place.
                if (time != null) {
                    validityHint.setText(time);
                }
            }
        });
    }

    @Override
    public void showPassword(final String password) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only whether the code is null is logged. The digits are masked.
                Logger.debug("password : " + (password == null ? "null" : "****"));
                int length = null == password ? 0 : password.length();
                // Only a code of exactly four characters is shown, one per box; for example "0427"
                // puts 0, 4, 2, 7 in the boxes. Any other length, including null as 0, is logged
                // and leaves the boxes as they were.
                if (length == 4) {
                    password1.setText(String.valueOf(password.charAt(0)));
                    password2.setText(String.valueOf(password.charAt(1)));
                    password3.setText(String.valueOf(password.charAt(2)));
                    password4.setText(String.valueOf(password.charAt(3)));
                } else
                    Logger.error("password length invalid, length = " + length);
            }
        });
    }

    @Override
    public void clearPassword() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting empty text fires the watchers, but they ignore empty text, so the reset
                // to 0 below is final.
                password1.setText("");
                password2.setText("");
                password3.setText("");
                password4.setText("");
                passwordIndex.set(0);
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
    public void showConfirmLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Confirm mode: the keypad is hidden, the boxes are disabled and shown large, and
                // the button reads as "enter intercom".
                hintNewLayout.setVisibility(View.VISIBLE);
                joinHintLayout.setVisibility(View.GONE);
                createButton.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.GONE);
                password1.setEnabled(false);
                password2.setEnabled(false);
                password3.setEnabled(false);
                password4.setEnabled(false);
                password1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                password3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                password4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                createButton.setText(R.string.entry_intercom);

                // The channel_x pattern is filled with channel_null for the title, since no
                // channel name is known yet.
                String title = String.format(getString(R.string.channel_x), getString(R.string.channel_null));
                setTitleText(title);
            }
        });
    }

    @Override
    public void showKeyboardLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keypad mode undoes confirm mode. The button text set by showConfirmLayout is not
                // restored here.
                hintNewLayout.setVisibility(View.GONE);
                joinHintLayout.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.GONE);
                // The cast picks the String overload of setTitleText for the null argument.
                setTitleText((String) null);
                keyboard.setVisibility(View.VISIBLE);
                password1.setEnabled(true);
                password2.setEnabled(true);
                password3.setEnabled(true);
                password4.setEnabled(true);
                password1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
                password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
                password3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
                password4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
            }
        });
    }

    /**
     * 监听password控件输入，当前控件输入完毕自动跳入下一个控件输入，
     * 同时修改当前控件索引；4个控件都输入完毕自动提交密码
     */
    private void addPasswordWatchers() {
        // Each of the first three watchers points passwordIndex and focus at the next box. Every
        // watcher tries to submit, so filling the boxes in any order submits once the last gap
        // closes.
        password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, as set by clearing or deleting, changes nothing, so deletion alone
                // controls the index.
                if (s.length() > 0) {
                    passwordIndex.set(1);
                    password2.requestFocus();
                    submitIfComplete();
                }
            }
        });
        password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordIndex.set(2);
                    password3.requestFocus();
                    submitIfComplete();
                }
            }
        });
        password3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordIndex.set(3);
                    password4.requestFocus();
                    submitIfComplete();
                }
            }
        });
        password4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no next box, so the index stays at 3 and only a submit is
                // attempted.
                if (s.length() > 0) {
                    submitIfComplete();
                }
            }
        });
    }

    /**
     * The nested checks stop at the first empty box, so nothing is sent until all four hold text.
     * Example: "1", "2", "3", "4" submits "1234", while "1", "", "3", "4" submits nothing.
     */
    private void submitIfComplete() {
        StringBuffer sb = new StringBuffer();
        String v1 = password1.getText().toString();
        if (!TextUtils.isEmpty(v1)) {
            sb.append(v1);
            String v2 = password2.getText().toString();
            if (!TextUtils.isEmpty(v2)) {
                sb.append(v2);
                String v3 = password3.getText().toString();
                if (!TextUtils.isEmpty(v3)) {
                    sb.append(v3);
                    String v4 = password4.getText().toString();
                    if (!TextUtils.isEmpty(v4)) {
                        sb.append(v4);
                        // The presenter can still be null if a watcher fires before injection, and
                        // then the code is silently not sent.
                        if (mPresenter != null)
                            mPresenter.submitPassword(sb.toString());
                    }
                }
            }
        }
    }
}
