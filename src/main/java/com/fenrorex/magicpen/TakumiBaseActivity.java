/*
 * Concrete BaseActivity over BasePresenter in which every hook is empty: no loading UI, data setup
 * or component setup, and initContextView returns 0. Subclasses such as Launcher set their own
 * content view in onCreate.
 */
package com.fenrorex.magicpen;

import android.os.Bundle;

import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.mvp.BasePresenter;

public class TakumiBaseActivity extends BaseActivity<BasePresenter> {
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }
}
