/*
 * Injects a BaseChatSwipeMVPActivity's presenter by handing the stored presenter provider to the
 * base activity's injector.
 */
package com.fenrorex.chat.activity;

import dagger.MembersInjector;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.mvp.IPresenter;

import javax.inject.Provider;

public final class BaseChatSwipeMVPActivity_MembersInjector<P extends IPresenter>
        implements MembersInjector<BaseChatSwipeMVPActivity<P>> {
    /**
     * The provider is kept so that every injectMembers call passes the same one on.
     */
    private final Provider<P> mPresenterProvider;

    public BaseChatSwipeMVPActivity_MembersInjector(Provider<P> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static <P extends IPresenter> MembersInjector<BaseChatSwipeMVPActivity<P>> create(
            Provider<P> mPresenterProvider) {
        return new BaseChatSwipeMVPActivity_MembersInjector<>(mPresenterProvider);
    }

    @Override
    public void injectMembers(BaseChatSwipeMVPActivity<P> instance) {
        // A null instance fails at once with a NullPointerException and never reaches the base
        // injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
        }
    }
}
