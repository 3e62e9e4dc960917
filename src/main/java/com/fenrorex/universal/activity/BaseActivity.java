package com.fenrorex.universal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.mvp.IPresenter;
import com.fenrorex.universal.mvp.IView;

/**
 * Base of the app's MVP screens: the screen's component is set up (which gives it its presenter),
 * then its layout is shown and its data loaded; the presenter follows the screen's lifecycle.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IView {

    protected P mPresenter;

    /** This screen, as its context. */
    protected android.content.Context mContext;

    /** Sets up the screen's component; the presenter is set here. */
    public abstract void setupActivityComponent(AppComponent appComponent);

    /** The layout of the screen, or 0 for none. */
    public abstract int initContextView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setupActivityComponent(new AppComponent() {
            @Override
            public android.content.Context getContext() {
                return getApplicationContext();
            }
        });
        int layout = initContextView(savedInstanceState);
        if (layout != 0) {
            setContentView(layout);
        }
        initData(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.initData(getIntent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }

    @Override
    public void showMessage(final String message) {
        // Presenters call this from the threads their replies arrive on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
