/*
 * Builds ICMSettingPresenter instances for Dagger. get() constructs the presenter from the model
 * and view providers, then runs the members injector to fill its injected fields. Because
 * injection happens after construction, fields such as mContext are not available inside the
 * constructor.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMSettingPresenter_Factory implements Factory<ICMSettingPresenter> {
  private final MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector;

  private final Provider<ICMSettingContract.IICMSettingModel> modelProvider;

  private final Provider<ICMSettingContract.IICMSettingView> viewProvider;

  public ICMSettingPresenter_Factory(
      MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector,
      Provider<ICMSettingContract.IICMSettingModel> modelProvider,
      Provider<ICMSettingContract.IICMSettingView> viewProvider) {
    this.iCMSettingPresenterMembersInjector = iCMSettingPresenterMembersInjector;
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public ICMSettingPresenter get() {
    // A new presenter is made on every call, and both providers are queried each time.
    return MembersInjectors.injectMembers(
        iCMSettingPresenterMembersInjector,
        new ICMSettingPresenter(modelProvider.get(), viewProvider.get()));
  }

  public static Factory<ICMSettingPresenter> create(
      MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector,
      Provider<ICMSettingContract.IICMSettingModel> modelProvider,
      Provider<ICMSettingContract.IICMSettingView> viewProvider) {
    return new ICMSettingPresenter_Factory(
        iCMSettingPresenterMembersInjector, modelProvider, viewProvider);
  }
}
