/*
 * Fills ICMSettingPresenter's injected Context field from a provider, writing the field directly
 * because it shares the package.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingPresenter_MembersInjector implements MembersInjector<ICMSettingPresenter> {
  private final Provider<Context> mContextProvider;

  public ICMSettingPresenter_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<ICMSettingPresenter> create(Provider<Context> mContextProvider) {
    return new ICMSettingPresenter_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(ICMSettingPresenter instance) {
    // A null target is refused at once with a NullPointerException, rather than failing later on
    // the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = mContextProvider.get();
  }

  /**
   * Performs the same assignment without the null check, for callers that inject this field alone.
   */
  public static void injectMContext(ICMSettingPresenter instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
