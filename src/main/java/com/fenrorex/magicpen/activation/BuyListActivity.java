package com.fenrorex.magicpen.activation;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.activation.adapter.CodeListAdapter;
import com.fenrorex.magicpen.activation.http.bean.ActivationCodeInfo;
import com.fenrorex.magicpen.activation.http.bean.IsActivation;
import com.fenrorex.magicpen.activation.request.CodeListFetcher;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the activation codes of this device, fetched for the stored code (extra activation_code).
 */
public class BuyListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private final List<String> codes = new ArrayList<>();
    private CodeListAdapter adapter;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_buy_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.ll_buy_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CodeListAdapter(this, codes);
        ((ListView) findViewById(R.id.lv_activation_buy_list)).setAdapter(adapter);

        new CodeListFetcher().fetchCodeList(this, getIntent().getStringExtra("activation_code"), 1, PAGE_SIZE,
                new CodeListFetcher.CodeListCallback() {
                    @Override
                    public void onSuccess(IsActivation isActivation) {
                        if (isActivation.getTclist() != null) {
                            for (ActivationCodeInfo info : isActivation.getTclist()) {
                                codes.add(info.getCode());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (errorCode != -1) {
                            Toast.makeText(BuyListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
