/*
 * Wraps ICMChatModule.provideChatModel as a Dagger Factory. get() calls the module on each request
 * and throws with the checkNotNull message if it returns null. create() builds a factory for a
 * module, and the static proxy calls the module method without the null check.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMChatModule_ProvideChatModelFactory implements Factory<ICMChatContract.IICMChatModel> {
  private final ICMChatModule module;

  public ICMChatModule_ProvideChatModelFactory(ICMChatModule module) {
    this.module = module;
  }

  @Override
  public ICMChatContract.IICMChatModel get() {  
    return Preconditions.checkNotNull(
        module.provideChatModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMChatContract.IICMChatModel> create(ICMChatModule module) {
    return new ICMChatModule_ProvideChatModelFactory(module);
  }

  /** Proxies {@link ICMChatModule#provideChatModel()}. */
  public static ICMChatContract.IICMChatModel proxyProvideChatModel(ICMChatModule instance) {
    return instance.provideChatModel();
  }
}
