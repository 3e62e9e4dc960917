/*
 * Fills the presenter's mContext field from a Context provider, asking the provider for a value on
 * every call.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingRenamePresenter_MembersInjector
        implements MembersInjector<ICMSettingRenamePresenter> {
    private final Provider<Context> mContextProvider;

    public ICMSettingRenamePresenter_MembersInjector(Provider<Context> mContextProvider) {
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<ICMSettingRenamePresenter> create(Provider<Context> mContextProvider) {
        return new ICMSettingRenamePresenter_MembersInjector(mContextProvider);
    }

    @Override
    public void injectMembers(ICMSettingRenamePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mContext = mContextProvider.get();
    }

    /**
     * Static variant that performs the same single-field assignment without the null check.
     */
    public static void injectMContext(
            ICMSettingRenamePresenter instance, Provider<Context> mContextProvider) {
        instance.mContext = mContextProvider.get();
    }
}
