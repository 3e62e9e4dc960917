/*
 * Injects ICMSettingRenameActivity by supplying its presenter from a provider.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingRenameActivity_MembersInjector implements MembersInjector<ICMSettingRenameActivity> {
  private final Provider<ICMSettingRenamePresenter> mPresenterProvider;

  public ICMSettingRenameActivity_MembersInjector(Provider<ICMSettingRenamePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICMSettingRenameActivity> create(Provider<ICMSettingRenamePresenter> mPresenterProvider) {
    return new ICMSettingRenameActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICMSettingRenameActivity instance) {
    // A null target fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter field lives in the base activity, so that class's injector helper performs the
    // assignment.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
