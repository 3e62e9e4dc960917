/*
 * Wraps ICMChatModule.provideSpeechModel as a Dagger Factory. get() asks the module each time,
 * which returns its one shared synthesis model, and rejects null through
 * Preconditions.checkNotNull. create() builds a factory, and the static proxy calls the module
 * directly without that check.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.ICMSynthesisModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMChatModule_ProvideSpeechModelFactory implements Factory<ICMSynthesisModel> {
  private final ICMChatModule module;

  public ICMChatModule_ProvideSpeechModelFactory(ICMChatModule module) {
    this.module = module;
  }

  @Override
  public ICMSynthesisModel get() {  
    return Preconditions.checkNotNull(
        module.provideSpeechModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMSynthesisModel> create(ICMChatModule module) {
    return new ICMChatModule_ProvideSpeechModelFactory(module);
  }

  /** Proxies {@link ICMChatModule#provideSpeechModel()}. */
  public static ICMSynthesisModel proxyProvideSpeechModel(ICMChatModule instance) {
    return instance.provideSpeechModel();
  }
}
