/*
 * Adapts ICMSettingModule.provideModel to a Factory. Each get() calls the module again, so each
 * call yields a new model, and a null result becomes a NullPointerException.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMSettingModule_ProvideModelFactory

    implements Factory<ICMSettingContract.IICMSettingModel> {

  private final ICMSettingModule module;

  public ICMSettingModule_ProvideModelFactory(ICMSettingModule module) {
    this.module = module;
  }

  @Override
  public ICMSettingContract.IICMSettingModel get() {
    return Preconditions.checkNotNull(module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMSettingContract.IICMSettingModel> create(ICMSettingModule module) {
    return new ICMSettingModule_ProvideModelFactory(module);
  }

  /** Proxies {@link ICMSettingModule#provideModel()}. */
  public static ICMSettingContract.IICMSettingModel proxyProvideModel(ICMSettingModule instance) {
    return instance.provideModel();
  }
}
