/*
 * Dagger members injector that gives the text-translation photo activity its presenter, passing
 * the work to the base activity's injector.
 */
package com.fenrorex.translate.activity.text;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ActivityMembersInjector
    implements MembersInjector<TextTransActivityPhoto> {
  private final Provider<TextTransPresenter>
      presenterProvider;

  public ActivityMembersInjector(Provider<TextTransPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TextTransActivityPhoto>
      create(Provider<TextTransPresenter> presenterProvider) {
    return new ActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TextTransActivityPhoto instance) {
    // Rejects null before touching the provider, so a wrong call fails here with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Passes the provider itself, not a presenter; the component wraps it in DoubleCheck, so each
    // component yields one presenter.
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider);
  }
}
