/*
 * Supplies the presenter's model by calling the module's createModel on each get. A null result
 * throws a NullPointerException carrying the message below.
 */
package com.fenrorex.intercom.activity.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelProviderFactory implements Factory<ICreateChannelModel> {
  private final CreateIntercomModule module;

  public ModelProviderFactory(CreateIntercomModule module) {
    this.module = module;
  }

  @Override
  public ICreateChannelModel get() {
    return Preconditions.checkNotNull(module.createModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICreateChannelModel> create(CreateIntercomModule module) {
    return new ModelProviderFactory(module);
  }
}
