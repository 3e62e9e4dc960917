package com.fenrorex.universal.activity;

import com.fenrorex.universal.mvp.IPresenter;

import javax.inject.Provider;

/**
 * Fills the presenter of a {@link BaseActivity}, for the screens' injectors.
 */
public final class BaseActivity_MembersInjector {

    private BaseActivity_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseActivity<P> instance, Provider<P> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
