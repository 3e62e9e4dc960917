/*
 * Model that keeps the view and Context only so it can pass them, together with itself, to a new
 * ActivationPresenter.
 */
package com.fenrorex.magicpen.activation.presenter;

import android.content.Context;

import com.fenrorex.magicpen.activation.request.ActivationCodeQuerier;

/**
 * Model实现类
 * <p>
 */

public class ActivationModelImpl implements IActivationModel {

    private IActivationView mView;
    private Context mContext;

    /**
     * 创建Model并初始化查询服务
     *
     * @param view
     */
    public ActivationModelImpl(IActivationView view, Context context) {
        mView = view;
        mContext = context;
        initRemote();
    }

    /**
     * 初始化激活码查询服务
     */
    private void initRemote() {
        // The created querier is not stored; ActivationPresenter.initService builds its own
        // instance.
        new ActivationCodeQuerier();
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    public ActivationPresenter createPresenter() {
        return new ActivationPresenter(this, mView, mContext);
    }
}
