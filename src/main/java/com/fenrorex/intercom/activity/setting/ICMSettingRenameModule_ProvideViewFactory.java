/*
 * Wraps ICMSettingRenameModule.provideView as a Factory, so every get() returns the same view the
 * module was built with and rejects null with a NullPointerException.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMSettingRenameModule_ProvideViewFactory implements Factory<ICMSettingRenameContract.IICMSettingRenameView> {
  private final ICMSettingRenameModule module;

  public ICMSettingRenameModule_ProvideViewFactory(ICMSettingRenameModule module) {
    this.module = module;
  }

  @Override
  public ICMSettingRenameContract.IICMSettingRenameView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMSettingRenameContract.IICMSettingRenameView> create(ICMSettingRenameModule module) {
    return new ICMSettingRenameModule_ProvideViewFactory(module);
  }

  /** Proxies {@link ICMSettingRenameModule#provideView()}. */
  public static ICMSettingRenameContract.IICMSettingRenameView proxyProvideView(ICMSettingRenameModule instance) {
    // Calls the module directly, without the null check that get() applies.
    return instance.provideView();
  }
}
