package com.fenrorex.universal.mvp;

import android.content.Intent;

/**
 * Holds the screen's model and view for a presenter.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected M mModel;
    protected V mView;

    public BasePresenter(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }

    public BasePresenter(V view) {
        this.mView = view;
    }

    @Override
    public void initData(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
        mView = null;
    }
}
