/*
 * Shows an editable channel name, lets the user clear or change it, and sends the change through
 * the presenter. The starting name comes from the channel passed under EXTRA_ICMCHANNEL, and
 * confirm is enabled only for text that is non-empty and differs from it. On confirm the text is
 * checked, packed with the channel's ids into an ICMReqSetGName, and sent only when a network is
 * connected. renameSuccess then returns the field's text under NEW_NAME with RESULT_OK, or shows a
 * failure message.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.audio.NetworkUtils;

public class ICMSettingRenameActivity extends IntercomTitleActivity<ICMSettingRenamePresenter> implements ICMSettingRenameContract.IICMSettingRenameView,TextView.OnClickListener{

    private ProgressDialogHelper loadingView;
    private TitleBar titlebarHelper;
    private TextView title;
    private EditText et_name;
    private ImageView iv_clear;
    private TextView confirm;
    /**
     * Result key that the settings presenter reads when this screen returns.
     */
    public static final String NEW_NAME = "new_name";
    private ICMChannel icmChannel;
    /**
     * Baseline the text watcher compares against to decide whether confirm is enabled.
     */
    private String oldGName = "";

    @Override
    public void setupActivityComponent(AppComponent appComponentBase) {
        super.setupActivityComponent(appComponentBase);
        // The module carries the application context and this activity as the view; building the
        // component injects the presenter.
        ICMSettingRenameComponentImpl.builder().appComponent(appComponentBase)
                .module(new ICMSettingRenameModule(getApplicationContext(), this))
                .build().inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_rename_layout;

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no channel passed, or a channel without a name, the default room name string is
        // used as the starting text.
        icmChannel = getIntent().getParcelableExtra(ICMSettingPresenter.EXTRA_ICMCHANNEL);
        if (icmChannel != null && !TextUtils.isEmpty(icmChannel.getGname())) {
            oldGName = icmChannel.getGname();
        }else
        {
            oldGName = getString(R.string.icm_room_name);
        }
        et_name = (EditText) this.findViewById(R.id.et_rename_text);
        iv_clear = (ImageView) this.findViewById(R.id.iv_clear_edit_text);
        confirm = (TextView) this.findViewById(R.id.tv_rename_confirm);
        et_name.setText(oldGName);
        et_name.setSelection(oldGName.length());
        iv_clear.setOnClickListener(this);
        confirm.setOnClickListener(this);
        View vTitle = findViewById(R.id.title);
        titlebarHelper = new TitleBar(this, vTitle);
        titlebarHelper.setTitleBar(getString(R.string.icm_more_rename), new TextView.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Attached after setText, so it does not run for the starting text.
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String inputContent = et_name.getText().toString();
                if (inputContent.length() <= 0)
                {
                    confirm.setEnabled(false);
                    confirm.setBackground(getResources().getDrawable(R.mipmap.bg_icm_confirm_gray));
                } else {
                    // The comparison is exact and untrimmed, so adding a trailing space enables
                    // confirm.
                    if (inputContent.equals(oldGName)) {
                        confirm.setEnabled(false);
                        confirm.setBackground(getResources().getDrawable(R.mipmap.bg_icm_confirm_gray));
                    } else {
                        confirm.setEnabled(true);
                        confirm.setBackground(getResources().getDrawable(R.mipmap.bg_icm_confirm_blue));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear_edit_text:
                // Clearing empties the field, which through the watcher disables confirm.
                et_name.setText(null);
                break;
            case R.id.tv_rename_confirm:
                String inputContent = et_name.getText().toString();
                // Whitespace-only text is refused, but the length limit counts the untrimmed text:
                // 15 characters pass and 16 are rejected, even if some of them are spaces.
                if (TextUtils.isEmpty(inputContent.trim())) {
                    showMessage(getString(R.string.icm_room_rename_not_null));
                } else if (inputContent.length() > 15) {
                    showMessage(getString(R.string.icm_room_rename_size_over));
                } else {
                    ICMReqSetGName body = new ICMReqSetGName();
                    // Fields are filled only when a channel was passed; without one, the request
                    // body is sent as constructed.
                    if (icmChannel != null) {
                        body.setGid(icmChannel.getGid());
                        // The owner's device id is preferred, and the local device id is used only
                        // when the channel has none.
                        if (!TextUtils.isEmpty(icmChannel.getDeviceIdOwner())) {
                            body.setDeviceId(icmChannel.getDeviceIdOwner());
                        } else {
                            body.setDeviceId(ICMUtils.getDeviceId(this));
                        }
                        body.setSerialNumber(icmChannel.getSerialNumber());
                        body.setGname(et_name.getText().toString());
                    }
                    if (NetworkUtils.INSTANCE.isNetworkConnected(this)) {
                        if (mPresenter != null) {
                            mPresenter.resetGroupName(body);
                        }
                    } else {
                        showMessage(getString(R.string.prompt_network_error));
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void renameSuccess(boolean flag) {
        if(flag) {
            Intent data = new Intent();
            // The name is read from the field when the result arrives, not when confirm was
            // pressed.
            data.putExtra(NEW_NAME, et_name.getText().toString());
            this.setResult(RESULT_OK, data);
            finish();
        }else
        {
            showMessage(getString(R.string.icm_room_rename_fail));
        }
    }


    @Override
    public void showLoading() {
        // Posted to the UI thread so presenter callbacks may call it from any thread. A new dialog
        // is made only when none is showing, so dialogs do not stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new ProgressDialogHelper(ICMSettingRenameActivity.this);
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
                    // Dropping the reference lets the next showLoading create a new dialog.
                    loadingView = null;
                }
            }
        });

    }

}
