/*
 * Injects a presenter into an IntercomBaseSwipeActivity by reusing the base activity's presenter
 * injection with the supplied provider; create is a static factory equivalent to the constructor.
 */
package com.fenrorex.intercom.activity;

import dagger.MembersInjector;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;
import com.fenrorex.universal.mvp.IPresenter;

import javax.inject.Provider;

public final class IntercomBaseSwipeActivity_MembersInjector<P extends IPresenter> implements MembersInjector<IntercomBaseSwipeActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public IntercomBaseSwipeActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<IntercomBaseSwipeActivity<P>> create(Provider<P> mPresenterProvider) {
    return new IntercomBaseSwipeActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(IntercomBaseSwipeActivity<P> instance) {
    // A null target is rejected up front with a NullPointerException rather than failing inside
    // the base injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
