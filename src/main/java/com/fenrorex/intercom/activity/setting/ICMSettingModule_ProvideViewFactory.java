/*
 * Adapts ICMSettingModule.provideView to a Factory. Each get() returns the view the module holds,
 * and a null view is rejected with a NullPointerException.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMSettingModule_ProvideViewFactory

    implements Factory<ICMSettingContract.IICMSettingView> {

  private final ICMSettingModule module;

  public ICMSettingModule_ProvideViewFactory(ICMSettingModule module) {
    this.module = module;
  }

  @Override
  public ICMSettingContract.IICMSettingView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMSettingContract.IICMSettingView> create(ICMSettingModule module) {
    return new ICMSettingModule_ProvideViewFactory(module);
  }

  /** Proxies {@link ICMSettingModule#provideView()}. */
  public static ICMSettingContract.IICMSettingView proxyProvideView(ICMSettingModule instance) {
    return instance.provideView();
  }
}
