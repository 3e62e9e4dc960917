package com.fenrorex.magicpen.activation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.TakumiLauncher;
import com.fenrorex.magicpen.activation.http.bean.IsActivation;
import com.fenrorex.magicpen.activation.presenter.ActivationModelImpl;
import com.fenrorex.magicpen.activation.presenter.ActivationPresenter;
import com.fenrorex.magicpen.activation.presenter.IActivationView;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.List;

/**
 * Activation code page. which_page 100 asks for a code, 200 shows a code whose period has not
 * begun (with a refresh), 300 shows a code with its periods. A code is checked through
 * ActivationPresenter; only an activated device goes on to the launcher.
 */
public class ActivationActivity extends BaseActivity<ActivationPresenter> implements IActivationView, View.OnClickListener {

    private View inputLayout, notReachDateLayout, dateLayout;
    private EditText codeInput;
    private TextView failState, notReachDateCode, codeText, dateText;
    private String code;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_activation;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        inputLayout = findViewById(R.id.ll_activation_input_layout);
        notReachDateLayout = findViewById(R.id.ll_activation_not_reach_date_layout);
        dateLayout = findViewById(R.id.ll_activation_date_layout);
        codeInput = (EditText) findViewById(R.id.et_activation_input_code);
        failState = (TextView) findViewById(R.id.tv_activation_code_fail_state);
        notReachDateCode = (TextView) findViewById(R.id.tv_activation_not_reach_date_code);
        codeText = (TextView) findViewById(R.id.tv_activation_code);
        dateText = (TextView) findViewById(R.id.tv_activation_date);
        findViewById(R.id.tv_activation_confirm).setOnClickListener(this);
        findViewById(R.id.rl_not_reach_date_refresh_button).setOnClickListener(this);

        mPresenter = new ActivationModelImpl(this, this).createPresenter();
        mPresenter.initService();

        Intent intent = getIntent();
        int page = intent.getIntExtra("which_page", 100);
        showActivationStatus(page);
        if (page != 100) {
            showActivationResult(page, intent.getStringExtra("activation_code"));
        }
        IsActivation isActivation = (IsActivation) intent.getSerializableExtra("activation_data");
        if (isActivation != null && isActivation.getTclist() != null) {
            showDates(mPresenter.formatDates(isActivation.getTclist()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activation_confirm) {
            code = codeInput.getText().toString().trim();
            mPresenter.activate(code);
        } else if (v.getId() == R.id.rl_not_reach_date_refresh_button) {
            mPresenter.activate(code);
        }
    }

    @Override
    public void showActivationResult(int status, String message) {
        code = message;
        if (status == 200) {
            notReachDateCode.setText(message);
        } else {
            codeText.setText(message);
        }
    }

    @Override
    public void showDates(List<String> dates) {
        dateText.setText(TextUtils.join("\n", dates));
    }

    @Override
    public void showErrorState(boolean isError, String result) {
        failState.setText(result);
        failState.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showActivationStatus(int statusCode) {
        inputLayout.setVisibility(statusCode == 100 ? View.VISIBLE : View.GONE);
        notReachDateLayout.setVisibility(statusCode == 200 ? View.VISIBLE : View.GONE);
        dateLayout.setVisibility(statusCode == 300 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showActivated() {
        startActivity(new Intent(this, TakumiLauncher.class));
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
