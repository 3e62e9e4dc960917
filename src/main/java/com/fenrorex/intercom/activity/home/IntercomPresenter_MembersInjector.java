/*
 * Sets the presenter's mContext field from a context provider; it is the only field this injector
 * fills. injectMembers rejects a null presenter with NullPointerException, and the static
 * injectMContext does the same assignment without that check.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntercomPresenter_MembersInjector implements MembersInjector<IntercomPresenter> {
  private final Provider<Context> mContextProvider;

  public IntercomPresenter_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<IntercomPresenter> create(Provider<Context> mContextProvider) {
    return new IntercomPresenter_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(IntercomPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked for a context on each injection.
    instance.mContext = mContextProvider.get();
  }

  public static void injectMContext(IntercomPresenter instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
