/*
 * Dagger factory that returns the view stored in the module and fails if it is null; the component
 * wraps it in DoubleCheck, so the same view is handed out each time.
 */
package com.fenrorex.translate.activity.text;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewProviderFactory implements Factory<TextTransView> {
  private final TextTransModule module;

  public ViewProviderFactory(TextTransModule module) {
    this.module = module;
  }

  @Override
  public TextTransView get() {
    return Preconditions.checkNotNull(
        module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TextTransView> create(TextTransModule module) {
    return new ViewProviderFactory(module);
  }
}
