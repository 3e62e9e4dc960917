/*
 * Supplies the model from IntercomModule. get calls provideModel, so each call yields a new
 * IntercomModel, and a null result throws NullPointerException with the given message.
 * proxyProvideModel calls the module directly without that check.
 */
package com.fenrorex.intercom.activity.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntercomModule_ProvideModelFactory implements Factory<IntercomContract.IIntercomModel> {
  private final IntercomModule module;

  public IntercomModule_ProvideModelFactory(IntercomModule module) {
    this.module = module;
  }

  @Override
  public IntercomContract.IIntercomModel get() {
    return Preconditions.checkNotNull(
        module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntercomContract.IIntercomModel> create(IntercomModule module) {
    return new IntercomModule_ProvideModelFactory(module);
  }

  public static IntercomContract.IIntercomModel proxyProvideModel(IntercomModule instance) {
    return instance.provideModel();
  }
}
