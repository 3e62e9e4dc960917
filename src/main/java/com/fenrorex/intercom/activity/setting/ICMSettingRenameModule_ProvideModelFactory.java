/*
 * Wraps ICMSettingRenameModule.provideModel as a Factory. get() returns a new model on each call
 * and throws a NullPointerException with a message if the module returns null.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMSettingRenameModule_ProvideModelFactory implements Factory<ICMSettingRenameContract.IICMSettingRenameModel> {
  private final ICMSettingRenameModule module;

  public ICMSettingRenameModule_ProvideModelFactory(ICMSettingRenameModule module) {
    this.module = module;
  }

  @Override
  public ICMSettingRenameContract.IICMSettingRenameModel get() {
    return Preconditions.checkNotNull(
        module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMSettingRenameContract.IICMSettingRenameModel> create(ICMSettingRenameModule module) {
    return new ICMSettingRenameModule_ProvideModelFactory(module);
  }

  /** Proxies {@link ICMSettingRenameModule#provideModel()}. */
  public static ICMSettingRenameContract.IICMSettingRenameModel proxyProvideModel(ICMSettingRenameModule instance) {
    // Calls the module directly, without the null check that get() applies.
    return instance.provideModel();
  }
}
