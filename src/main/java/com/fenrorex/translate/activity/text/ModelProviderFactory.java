/*
 * Dagger factory that asks the module for a new model on every get and rejects a null result; the
 * component wraps it in DoubleCheck, so only one model is built.
 */
package com.fenrorex.translate.activity.text;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelProviderFactory implements Factory<TextTransModel> {
  private final TextTransModule module;

  public ModelProviderFactory(TextTransModule module) {
    this.module = module;
  }

  @Override
  public TextTransModel get() {
    return Preconditions.checkNotNull(
        module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TextTransModel> create(TextTransModule module) {
    return new ModelProviderFactory(module);
  }
}
