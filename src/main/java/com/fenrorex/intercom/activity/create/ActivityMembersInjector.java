/*
 * Supplies the create-intercom activity's presenter by passing the shared presenter provider to
 * the base activity's injector. DaggerCreateIcmComponent builds it once and calls it from inject.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ActivityMembersInjector implements MembersInjector<CreateIntercomActivity> {
  private final Provider<CreateIcmPresenterImpl> presenterProvider;

  public ActivityMembersInjector(Provider<CreateIcmPresenterImpl> mPresenterProvider) {
    this.presenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CreateIntercomActivity> create(
      Provider<CreateIcmPresenterImpl> mPresenterProvider) {
    return new ActivityMembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CreateIntercomActivity instance) {
    // A null target fails here, before the base injector is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider);
  }
}
