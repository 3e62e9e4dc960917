/*
 * Assembles the injection graph behind ICMSettingRenameActivity. A builder takes an
 * ICMSettingRenameModule and an AppComponent, and build() throws unless both were given.
 * initialize() then links providers in sequence: Context from the AppComponent goes into the
 * presenter's members injector, and model and view come from the module. The presenter factory,
 * wrapped in DoubleCheck, is handed to the activity's members injector, and each inject(activity)
 * call runs that injector on the given activity.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.universal.di.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ICMSettingRenameComponentImpl implements ICMSettingRenameComponent {
    private MembersInjector<ICMSettingRenamePresenter> iCMSettingRenamePresenterMembersInjector;
    private Provider<ICMSettingRenamePresenter> presenterProvider;
    private MembersInjector<ICMSettingRenameActivity> activityMembersInjector;
    private Provider<Context> contextProvider;
    private Provider<ICMSettingRenameContract.IICMSettingRenameModel> modelProvider;
    private Provider<ICMSettingRenameContract.IICMSettingRenameView> viewProvider;

    private ICMSettingRenameComponentImpl(ICMSettingRenameComponentBuilder builder) {
        initialize(builder);
    }

    public static ICMSettingRenameComponentBuilder builder() {
        return new ICMSettingRenameComponentBuilder();
    }

    /**
     * Each assignment uses providers set on earlier lines, so the sequence cannot be reordered
     * without passing nulls into the factories. Because of DoubleCheck.provider, the presenter is
     * created once, on the first injection, along with the model and view pulled for it. It is
     * then reused for every later inject call on this component.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ICMSettingRenameComponentBuilder builder) {
        this.contextProvider = new ContextProvider(builder.appComponent);
        this.iCMSettingRenamePresenterMembersInjector =
                ICMSettingRenamePresenter_MembersInjector.create(contextProvider);
        this.modelProvider =
                ICMSettingRenameModule_ProvideModelFactory.create(builder.module);
        this.viewProvider =
                ICMSettingRenameModule_ProvideViewFactory.create(builder.module);
        this.presenterProvider =
                dagger.internal.DoubleCheck.provider(
                        ICMSettingRenamePresenter_Factory.create(
                                iCMSettingRenamePresenterMembersInjector, modelProvider, viewProvider));
        this.activityMembersInjector =
                ICMSettingRenameActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(ICMSettingRenameActivity activity) {
        activityMembersInjector.injectMembers(activity);
    }

    /**
     * Defers the AppComponent lookup to each get(). Preconditions turns a null Context into a
     * NullPointerException carrying the message below.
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

    public static final class ICMSettingRenameComponentBuilder {
        private ICMSettingRenameModule module;

        private AppComponent appComponent;

        private ICMSettingRenameComponentBuilder() {
        }

        /**
         * Checks the module before the AppComponent, so if both are missing, only the module is
         * named in the thrown IllegalStateException.
         */
        public ICMSettingRenameComponent build() {
            if (module == null) {
                throw new IllegalStateException(ICMSettingRenameModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new ICMSettingRenameComponentImpl(this);
        }

        public ICMSettingRenameComponentBuilder module(ICMSettingRenameModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Both setters fail fast on null and return the builder, so calls chain as
         * builder().module(m).appComponent(c).build().
         */
        public ICMSettingRenameComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
