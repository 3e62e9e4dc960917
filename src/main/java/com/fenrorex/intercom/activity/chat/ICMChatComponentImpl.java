/*
 * Builds the chat screen's dependency graph from a chat module and an app component. The Builder
 * checks both are set, then initialize wires providers in dependency order: the context provider
 * feeds the presenter's members injector, and that injector plus the chat-model and view providers
 * feed the presenter provider, which the activity injector uses. Only the presenter provider is
 * wrapped in DoubleCheck, so one component instance hands out a single presenter. The chat model
 * and synthesis model come straight from the module factories on every call.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.ICMSynthesisModel;
import com.fenrorex.universal.di.component.AppComponent;

import dagger.internal.Preconditions;

public final class ICMChatComponentImpl implements ICMChatComponent {

    private ICMChatComponentImpl(Builder builder){
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }
    /**
     * Reads the context from the app component on each get instead of holding a context itself.
     */
    private javax.inject.Provider<android.content.Context> contextProvider;

    private dagger.MembersInjector<com.fenrorex.intercom.activity.chat.ICMChatPresenter> presenterInjector;

    private javax.inject.Provider<com.fenrorex.intercom.activity.chat.ICMChatContract.IICMChatModel> chatModelProvider;

    private javax.inject.Provider<com.fenrorex.intercom.activity.chat.ICMChatContract.IICMChatView> viewProvider;

    private javax.inject.Provider<com.fenrorex.intercom.activity.chat.ICMChatPresenter> presenterProvider;

    private dagger.MembersInjector<com.fenrorex.intercom.activity.chat.ICMChatActivity> activityInjector;

    private javax.inject.Provider<com.fenrorex.intercom.model.ICMSynthesisModel> speechModelProvider;

    /**
     * The order matters: each provider must exist before the factory that takes it. If
     * presenterProvider were created before presenterInjector or the view provider, it would
     * capture null.
     */
    private void initialize(final Builder builder) {
        this.contextProvider = new ContextProvider(builder.appComponent);
        this.presenterInjector = com.fenrorex.intercom.activity.chat.ICMChatPresenter_MembersInjector.create(contextProvider);
        this.chatModelProvider = com.fenrorex.intercom.activity.chat.ICMChatModule_ProvideChatModelFactory.create(builder.chatModule);
        this.viewProvider = com.fenrorex.intercom.activity.chat.ICMChatModule_ProvideViewFactory.create(builder.chatModule);
        // DoubleCheck caches the first presenter it creates, so repeated injections on this
        // component share one presenter.
        this.presenterProvider = dagger.internal.DoubleCheck.provider(com.fenrorex.intercom.activity.chat.ICMChatPresenter_Factory.create(presenterInjector, chatModelProvider, viewProvider));
        this.activityInjector = com.fenrorex.intercom.activity.chat.ICMChatActivity_MembersInjector.create(presenterProvider);
        // Nothing else in the graph depends on this provider, so its position in the sequence does
        // not matter.
        this.speechModelProvider = com.fenrorex.intercom.activity.chat.ICMChatModule_ProvideSpeechModelFactory.create(builder.chatModule);
    }

    @Override
    public void inject(ICMChatActivity activity) {
        activityInjector.injectMembers(activity);
    }

    @Override
    public ICMSynthesisModel synthesisModel() {
        // There is no DoubleCheck here, so each call asks the module factory again rather than
        // returning a cached instance.
        return speechModelProvider.get();
    }

    @Override
    public ICMChatContract.IICMChatModel chatModel() {
        return chatModelProvider.get();
    }

    private static class ContextProvider implements javax.inject.Provider<android.content.Context> {
        private final AppComponent appComponent;

        ContextProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public android.content.Context get() {
            // A null context from the app component throws NullPointerException with this message
            // instead of being passed on.
            return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class Builder {
        private com.fenrorex.intercom.activity.chat.ICMChatModule chatModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both setters must be called before build, or it throws IllegalStateException naming the
         * missing type's canonical class name.
         */
        public com.fenrorex.intercom.activity.chat.ICMChatComponent build() {
            if (chatModule == null) {
                throw new IllegalStateException(com.fenrorex.intercom.activity.chat.ICMChatModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new ICMChatComponentImpl(this);
        }

        public Builder setChatModule(com.fenrorex.intercom.activity.chat.ICMChatModule chatModule) {
            // Null is rejected here with NullPointerException, so build's null check only catches
            // a setter that was never called.
            this.chatModule = Preconditions.checkNotNull(chatModule);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
