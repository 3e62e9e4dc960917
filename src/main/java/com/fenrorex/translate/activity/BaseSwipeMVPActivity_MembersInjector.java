/*
 * Injects the presenter into a BaseSwipeMVPActivity by forwarding the stored Provider to
 * BaseActivity's injector helper; create is the static factory for it.
 */
package com.fenrorex.translate.activity;

import dagger.MembersInjector;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.mvp.IPresenter;

import javax.inject.Provider;

public final class BaseSwipeMVPActivity_MembersInjector<P extends IPresenter> implements MembersInjector<BaseSwipeMVPActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseSwipeMVPActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseSwipeMVPActivity<P>> create(Provider<P> mPresenterProvider) {
    return new BaseSwipeMVPActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseSwipeMVPActivity<P> instance) {
    // A null activity fails at once with a NullPointerException before any injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Passes the provider itself rather than a presenter it has obtained, so resolving the
    // presenter is left to the helper.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
