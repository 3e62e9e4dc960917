/*
 * Creates ICMSettingRenamePresenter instances for the injection graph. get() pulls a model and a
 * view from their providers, runs the presenter constructor, and then applies the members injector
 * so that mContext is filled.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMSettingRenamePresenter_Factory implements Factory<ICMSettingRenamePresenter> {
    private final MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector;
    private final Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider;
    private final Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider;

    public ICMSettingRenamePresenter_Factory(
            MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector,
            Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider,
            Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider) {
        this.iCMSettingRenamePresenterMembersInjector = iCMSettingRenamePresenterMembersInjector;
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    /**
     * Nothing is cached here: each get() asks both providers again and returns a new presenter,
     * which registers a fresh callback on its model. ICMSettingRenameComponentImpl wraps this
     * factory in DoubleCheck, so within that component it runs once. Field injection happens after
     * construction, which is why the constructor cannot rely on mContext.
     */
    @Override
    public ICMSettingRenamePresenter get() {
        return (ICMSettingRenamePresenter)
                MembersInjectors.injectMembers(
                        iCMSettingRenamePresenterMembersInjector,
                        new ICMSettingRenamePresenter(modelProvider.get(), viewProvider.get()));
    }

    public static Factory<ICMSettingRenamePresenter> create(
            MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector,
            Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider,
            Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider) {
        return new ICMSettingRenamePresenter_Factory(iCMSettingRenamePresenterMembersInjector, modelProvider, viewProvider);
    }
}
