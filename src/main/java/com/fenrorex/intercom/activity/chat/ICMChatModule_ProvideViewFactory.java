/*
 * Wraps ICMChatModule.provideView as a Dagger Factory. get() returns the module's view and throws
 * through Preconditions.checkNotNull if the view is null. create() builds a factory for a module,
 * and the static proxy returns the view without the null check.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMChatModule_ProvideViewFactory implements Factory<ICMChatContract.IICMChatView> {
  private final ICMChatModule module;

  public ICMChatModule_ProvideViewFactory(ICMChatModule module) {
    this.module = module;
  }

  @Override
  public ICMChatContract.IICMChatView get() {  
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMChatContract.IICMChatView> create(ICMChatModule module) {
    return new ICMChatModule_ProvideViewFactory(module);
  }

  /** Proxies {@link ICMChatModule#provideView()}. */
  public static ICMChatContract.IICMChatView proxyProvideView(ICMChatModule instance) {
    return instance.provideView();
  }
}
