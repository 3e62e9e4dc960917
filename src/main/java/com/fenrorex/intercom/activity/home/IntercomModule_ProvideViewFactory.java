/*
 * Supplies the view held by IntercomModule. get returns the module's single stored view and throws
 * NullPointerException if it is null, for instance when the module was built with a null view.
 * proxyProvideView returns it without that check.
 */
package com.fenrorex.intercom.activity.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntercomModule_ProvideViewFactory implements Factory<IntercomContract.IIntercomView> {
  private final IntercomModule module;

  public IntercomModule_ProvideViewFactory(IntercomModule module) {
    this.module = module;
  }

  @Override
  public IntercomContract.IIntercomView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntercomContract.IIntercomView> create(IntercomModule module) {
    return new IntercomModule_ProvideViewFactory(module);
  }

  public static IntercomContract.IIntercomView proxyProvideView(IntercomModule instance) {
    return instance.provideView();
  }
}
