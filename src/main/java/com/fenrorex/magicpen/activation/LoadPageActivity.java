/*
 * Startup screen that shows the device ID, asks for the phone-state permission, then asks the
 * server whether this device is activated and forwards to the activation screen or the launcher.
 * The permission result gates everything: granted starts checkActivation, denied closes the
 * activity. checkActivation passes the ActivationChecker result to a callback that branches on the
 * reported state. A failure switches the view to its error look through showStatus, and the retry
 * button runs the check again and restores the loading look.
 */
package com.fenrorex.magicpen.activation;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.TakumiLauncher;
import com.fenrorex.magicpen.activation.devicehelper.DeviceIdHelper;
import com.fenrorex.magicpen.activation.http.bean.ActivationCodeInfo;
import com.fenrorex.magicpen.activation.http.bean.IsActivation;
import com.fenrorex.magicpen.activation.request.ActivationChecker;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class LoadPageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView statusIcon;
    private TextView statusText;
    private TextView cancelButton, retryButton;

    private TextView codeText;

    private ActivationChecker activationChecker;
    private Handler handler = new Handler();
    private RxPermissions permissions;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_load_page;
    }

    /**
     * Creates the RxPermissions helper on first use and reuses it afterwards; the consumer
     * receives true only when READ_PHONE_STATE is granted.
     */
    private void checkPermissions(Consumer<Boolean> consumer) {
        if (null == permissions) {
            permissions = new RxPermissions(this);
        }
        permissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(consumer);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        statusText = (TextView) findViewById(R.id.status_text);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        retryButton = (TextView) findViewById(R.id.btn_retry);
        codeText = (TextView) findViewById(R.id.code_text);

        // The device ID is shown before the permission is requested; the same ID is what
        // ActivationChecker sends to the server as imei.
        codeText.setText(DeviceIdHelper.INSTANCE.getDeviceId(this));

        activationChecker = new ActivationChecker();
        checkPermissions(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    checkActivation();
                } else {
                    finish();
                }
            }
        });
        // Only the retry button gets this listener, so onClick reacts to no other view.
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry starts a new request and puts the screen back into its loading look, hiding both
        // buttons again.
        if (v.getId() == R.id.btn_retry) {
            checkActivation();
            showStatus(false);
        }
    }

    private void checkActivation() {
        activationChecker.check(this, new ActivationChecker.ActivationCallback() {
            @Override
            public void onSuccess(IsActivation isActivation) {
                // Route to the activation page or the launcher depending on the reported state
                if (isActivation.getState() == 1) {
                    // Every routing branch starts the next screen and then finishes this activity,
                    // so back navigation does not return to the load page.
                    Intent intent = new Intent(LoadPageActivity.this, ActivationActivity.class);
                    intent.putExtra("which_page", 100);
                    startActivity(intent);
                    finish();
                } else if (isActivation.getState() == 4 || isActivation.getState() == 5) {
                    // States 4 and 5 read the first entry of tclist, so the server must send a
                    // non-empty list here; a null or empty tclist throws out of this callback.
                    String code = ((ActivationCodeInfo) isActivation.getTclist().get(0)).getCode();
                    Intent intent = new Intent(LoadPageActivity.this, ActivationActivity.class);
                    intent.putExtra("which_page", 200);
                    intent.putExtra("activation_code", code);
                    startActivity(intent);
                    finish();
                } else if (isActivation.getState() == 3) {
                    String code = ((ActivationCodeInfo) isActivation.getTclist().get(0)).getCode();
                    Intent intent = new Intent(LoadPageActivity.this, ActivationActivity.class);
                    intent.putExtra("which_page", 300);
                    intent.putExtra("activation_code", code);
                    // State 3 also passes the whole IsActivation as an extra, so that class must
                    // be storable in an Intent.
                    intent.putExtra("activation_data", isActivation);
                    startActivity(intent);
                    finish();
                } else if (isActivation.getState() == 6) {
                    // State 6 saves the returned code only when it is non-empty, keeping any code
                    // stored earlier, then opens the launcher. Any other state, such as 2, leaves
                    // the screen as it is.
                    if (!TextUtils.isEmpty(isActivation.getCode())) {
                        SettingsStore.getInstance(LoadPageActivity.this).setCode(isActivation.getCode());
                    }
                    Intent intent = new Intent(LoadPageActivity.this, TakumiLauncher.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showStatus(true);
                // ActivationChecker reports -1 for network errors and cancellations, which get
                // only the error view; server failure codes also toast the server's message.
                if (errorCode != -1) {
                    Toast.makeText(LoadPageActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called with true after a failed check and with false when a retry starts; the cancel and
     * retry buttons are visible only in the error look.
     */
    private void showStatus(boolean isError) {
        if (isError) {
            statusIcon.setImageResource(R.drawable.ic_error);
            statusText.setText(getString(R.string.activation_activating_error));
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setImageResource(R.drawable.ic_loading);
            statusText.setText(getString(R.string.activation_activating));
            cancelButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
