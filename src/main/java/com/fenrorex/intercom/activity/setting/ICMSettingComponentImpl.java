/*
 * Builds the injection graph for ICMSettingActivity. The nested builder collects an
 * ICMSettingModule and an AppComponent, and build() refuses to proceed without both. The private
 * constructor then hands the builder to initialize(), which chains providers: the AppComponent's
 * Context feeds the presenter's members injector, and the module supplies model and view. A
 * DoubleCheck-wrapped presenter factory feeds the activity's members injector, and
 * inject(activity) runs that last injector.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.universal.di.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ICMSettingComponentImpl implements ICMSettingComponent {
    private MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector;
    private Provider<ICMSettingPresenter> presenterProvider;
    private MembersInjector<ICMSettingActivity> activityMembersInjector;
    private Provider<Context> contextProvider;
    private Provider<ICMSettingContract.IICMSettingModel> modelProvider;
    private Provider<ICMSettingContract.IICMSettingView> viewProvider;

    private ICMSettingComponentImpl(ICMSettingComponentBuilder builder) {
        initialize(builder);
    }

    public static ICMSettingComponentBuilder builder() {
        return new ICMSettingComponentBuilder();
    }

    /**
     * Order matters here: each provider is created from fields assigned above it, so moving a line
     * up would hand a null provider to a factory. DoubleCheck caches the first presenter made, so
     * every activity injected through this component instance gets that same presenter.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ICMSettingComponentBuilder builder) {
        this.contextProvider = new ContextProvider(builder.appComponent);
        this.iCMSettingPresenterMembersInjector =
                ICMSettingPresenter_MembersInjector.create(contextProvider);
        this.modelProvider =
                ICMSettingModule_ProvideModelFactory.create(builder.module);
        this.viewProvider =
                ICMSettingModule_ProvideViewFactory.create(builder.module);
        this.presenterProvider =
                dagger.internal.DoubleCheck.provider(
                        ICMSettingPresenter_Factory.create(
                                iCMSettingPresenterMembersInjector, modelProvider, viewProvider));
        this.activityMembersInjector =
                ICMSettingActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(ICMSettingActivity activity) {
        activityMembersInjector.injectMembers(activity);
    }

    /**
     * Reads the Context from AppComponent on each get() rather than once. A null result becomes a
     * NullPointerException carrying the given message.
     */
    private static class ContextProvider implements Provider<Context> {
        private final AppComponent appComponent;

        ContextProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNull(
                    appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class ICMSettingComponentBuilder {
        private ICMSettingModule module;

        private AppComponent appComponent;

        private ICMSettingComponentBuilder() {
        }

        /**
         * The module is checked first, so if neither setter was called, the exception names
         * ICMSettingModule.
         */
        public ICMSettingComponent build() {
            if (module == null) {
                throw new IllegalStateException(ICMSettingModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new ICMSettingComponentImpl(this);
        }

        public ICMSettingComponentBuilder module(ICMSettingModule module) {
            // Null is rejected at the setter, so build() only ever sees a field that was never
            // set, not one set to null.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public ICMSettingComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
