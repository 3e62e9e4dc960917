/*
 * Fills the presenter's injected context field with a value pulled from the context provider on
 * each call. PresenterFactory applies it to every presenter it builds before returning it, so the
 * context is set before initData runs.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PresenterContextInjector implements MembersInjector<CreateIcmPresenterImpl> {
  private final Provider<Context> contextProvider;

  public PresenterContextInjector(Provider<Context> mContextProvider) {
    this.contextProvider = mContextProvider;
  }

  public static MembersInjector<CreateIcmPresenterImpl> create(Provider<Context> mContextProvider) {
    return new PresenterContextInjector(mContextProvider);
  }

  @Override
  public void injectMembers(CreateIcmPresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
  }
}
