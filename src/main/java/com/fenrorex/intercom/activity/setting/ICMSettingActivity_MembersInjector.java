/*
 * Fills the presenter field of an ICMSettingActivity. The work is delegated to the base activity's
 * injector, so the field assignment lives in one place.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ICMSettingActivity_MembersInjector
    implements MembersInjector<ICMSettingActivity> {
  private final Provider<ICMSettingPresenter> mPresenterProvider;

  public ICMSettingActivity_MembersInjector(
      Provider<ICMSettingPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICMSettingActivity> create(
      Provider<ICMSettingPresenter> mPresenterProvider) {
    return new ICMSettingActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICMSettingActivity instance) {
    // Fails fast on a null activity before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each injection gets a new presenter depends on how the provider passed to create()
    // caches.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
