/*
 * Wires the create-intercom screen's objects. The builder collects a module and the app component,
 * and initialize chains the context, model and view providers into the presenter factory. inject
 * then hands the presenter to the activity. The presenter provider is wrapped in DoubleCheck, so
 * one component reuses a single presenter across injections.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.universal.di.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerCreateIcmComponent implements CreateIntercomInjector {
    private Provider<Context> contextProvider;

    private MembersInjector<CreateIcmPresenterImpl> membersInjector;

    private Provider<ICreateChannelModel> modelProvider;

    private Provider<ICreateIntercomView> viewProvider;

    private Provider<CreateIcmPresenterImpl> presenterProvider;

    private MembersInjector<CreateIntercomActivity> activityInjector;

    private DaggerCreateIcmComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // The context comes from the app component on every get, not from this screen's module.
        this.contextProvider = new ContextProvider(builder.appComponent);

        this.membersInjector = PresenterContextInjector.create(contextProvider);

        this.modelProvider = ModelProviderFactory.create(builder.module);

        this.viewProvider = ViewProviderFactory.create(builder.module);

        // The members injector and both providers must exist before the presenter factory captures
        // them.
        this.presenterProvider =
                DoubleCheck.provider(PresenterFactory.create(membersInjector, modelProvider, viewProvider));

        this.activityInjector = ActivityMembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(CreateIntercomActivity context) {
        activityInjector.injectMembers(context);
    }

    private static class ContextProvider implements Provider<Context> {
        private final AppComponent appComponent;

        ContextProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            // A null context from the app component throws here instead of surfacing later inside
            // the presenter.
            return Preconditions.checkNotNull(
                    appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class Builder {
        private CreateIntercomModule module;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both the module and the app component are required; a missing one throws
         * IllegalStateException naming the absent type.
         */
        public CreateIntercomInjector build() {
            if (module == null) {
                throw new IllegalStateException(CreateIntercomModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerCreateIcmComponent(this);
        }

        public Builder setModule(CreateIntercomModule createIcmModule) {
            // A null argument throws immediately rather than at build time.
            this.module = Preconditions.checkNotNull(createIcmModule);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
