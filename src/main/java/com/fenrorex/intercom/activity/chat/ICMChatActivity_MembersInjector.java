/*
 * Injects the presenter into a chat activity. The provider is stored when the injector is built,
 * and each injectMembers call passes it to the base activity's presenter injector. A null activity
 * is rejected with a NullPointerException before anything is injected.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.MembersInjector;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import javax.inject.Provider;

public final class ICMChatActivity_MembersInjector
    implements MembersInjector<ICMChatActivity> {
  private final Provider<ICMChatPresenter> mPresenterProvider;

  public ICMChatActivity_MembersInjector(Provider<ICMChatPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICMChatActivity> create(
      Provider<ICMChatPresenter> mPresenterProvider) {
    return new ICMChatActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICMChatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
  }
}
