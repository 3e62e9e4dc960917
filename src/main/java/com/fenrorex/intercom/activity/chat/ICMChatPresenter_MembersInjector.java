/*
 * Sets the package-visible mContext field of an ICMChatPresenter from a Context provider, which is
 * why that field cannot be private.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMChatPresenter_MembersInjector implements MembersInjector<ICMChatPresenter> {
    private final Provider<Context> mContextProvider;

    public ICMChatPresenter_MembersInjector(Provider<Context> mContextProvider) {
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<ICMChatPresenter> create(Provider<Context> mContextProvider) {
        return new ICMChatPresenter_MembersInjector(mContextProvider);
    }

    @Override
    public void injectMembers(ICMChatPresenter instance) {
        // A null presenter is rejected with an exception; the static injectMContext does the same
        // assignment without this check.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mContext = mContextProvider.get();
    }

    public static void injectMContext(ICMChatPresenter instance, Provider<Context> mContextProvider) {
        instance.mContext = mContextProvider.get();
    }
}
