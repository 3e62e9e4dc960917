/*
 * Wires the intercom home screen's objects together. A Builder collects an IntercomModule and an
 * AppComponent, and build() refuses to continue until both are set. initialize() then chains
 * providers: the Context comes from the AppComponent and is used to fill the presenter's fields,
 * while the model and view come from the module. The presenter provider is cached per component.
 * inject() hands that presenter to the activity's members injector.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;

import com.fenrorex.universal.di.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerIntercomComponent implements IntercomComponent {
  private Provider<Context> contextProvider;

  private MembersInjector<IntercomPresenter> intercomPresenterMembersInjector;

  private Provider<IntercomContract.IIntercomModel> intercomModelProvider;

  private Provider<IntercomContract.IIntercomView> intercomViewProvider;

  private Provider<IntercomPresenter> intercomPresenterProvider;

  private MembersInjector<IntercomActivity> intercomActivityMembersInjector;

  private DaggerIntercomComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from ones created on earlier lines, so the presenter
   * factory needs the injector, model and view providers to exist first.
   */
  private void initialize(final Builder builder) {
    this.contextProvider = new ContextProvider(builder.appComponent);
    this.intercomPresenterMembersInjector =
        IntercomPresenter_MembersInjector.create(contextProvider);
    this.intercomModelProvider = IntercomModule_ProvideModelFactory.create(builder.module);
    this.intercomViewProvider = IntercomModule_ProvideViewFactory.create(builder.module);
    // DoubleCheck caches the first presenter created, so every later get() on this component,
    // including repeated inject() calls, returns that same instance.
    this.intercomPresenterProvider =
        DoubleCheck.provider(
            IntercomPresenter_Factory.create(
                intercomPresenterMembersInjector, intercomModelProvider, intercomViewProvider));
    this.intercomActivityMembersInjector =
        IntercomActivity_MembersInjector.create(intercomPresenterProvider);
  }

  @Override
  public void inject(IntercomActivity activity) {
    intercomActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private IntercomModule module;

    private AppComponent appComponent;

    private Builder() {}

    public IntercomComponent build() {
      // Both inputs are required; the setters already reject null, so this only catches a setter
      // that was never called.
      if (module == null) {
        throw new IllegalStateException(IntercomModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerIntercomComponent(this);
    }

    public Builder intercomModule(IntercomModule intercomModule) {
      this.module = Preconditions.checkNotNull(intercomModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // A null context from the AppComponent fails here with a NullPointerException instead of
      // reaching the presenter.
      return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
