/*
 * Builds ICMChatPresenter objects for Dagger. get() constructs a presenter from the model and view
 * providers, then runs the members injector so that mContext is filled in. A new presenter is made
 * on every get(), and create() builds the factory from the three providers.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMChatPresenter_Factory implements Factory<ICMChatPresenter> {
    private final MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector;

    private final Provider<ICMChatContract.IICMChatModel> modelProvider;

    private final Provider<ICMChatContract.IICMChatView> viewProvider;

    public ICMChatPresenter_Factory(
            MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector,
            Provider<ICMChatContract.IICMChatModel> modelProvider,
            Provider<ICMChatContract.IICMChatView> viewProvider) {
        this.iCMChatPresenterMembersInjector = iCMChatPresenterMembersInjector;
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public ICMChatPresenter get() {
        // mContext is set only after the constructor returns, so the constructor cannot use it
        // itself; the callbacks it registers read it later.
        return (ICMChatPresenter) MembersInjectors.injectMembers(
                iCMChatPresenterMembersInjector,
                new ICMChatPresenter(modelProvider.get(), viewProvider.get()));
    }

    public static Factory<ICMChatPresenter> create(
            MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector,
            Provider<ICMChatContract.IICMChatModel> modelProvider,
            Provider<ICMChatContract.IICMChatView> viewProvider) {
        return new ICMChatPresenter_Factory(iCMChatPresenterMembersInjector, modelProvider, viewProvider);
    }
}
