/*
 * Supplies the presenter's view by returning the module's getView result on each get. A null view
 * throws a NullPointerException instead of reaching the presenter constructor.
 */
package com.fenrorex.intercom.activity.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewProviderFactory implements Factory<ICreateIntercomView> {
  private final CreateIntercomModule module;

  public ViewProviderFactory(CreateIntercomModule module) {
    this.module = module;
  }

  @Override
  public ICreateIntercomView get() {
    return Preconditions.checkNotNull(module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICreateIntercomView> create(CreateIntercomModule module) {
    return new ViewProviderFactory(module);
  }
}
