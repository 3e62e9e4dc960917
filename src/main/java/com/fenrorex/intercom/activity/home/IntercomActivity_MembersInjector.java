/*
 * Fills an IntercomActivity's injected fields. Each injectMembers call rejects a null instance
 * with NullPointerException, then passes the presenter provider to the base activity injector,
 * which sets mPresenter.
 */
package com.fenrorex.intercom.activity.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

public final class IntercomActivity_MembersInjector implements MembersInjector<IntercomActivity> {
  private final Provider<IntercomPresenter> mPresenterProvider;

  public IntercomActivity_MembersInjector(Provider<IntercomPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static alternative to the constructor, for callers that need a MembersInjector instance.
   */
  public static MembersInjector<IntercomActivity> create(
      Provider<IntercomPresenter> mPresenterProvider) {
    return new IntercomActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(IntercomActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
