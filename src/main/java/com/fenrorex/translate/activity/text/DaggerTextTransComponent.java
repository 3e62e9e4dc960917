/*
 * Dagger component that wires the text-translation screen. The builder collects a module and an
 * app component, and initialize chains the model and view providers into the presenter provider
 * and then the members injector. inject runs that injector on an activity. Every provider is
 * wrapped in DoubleCheck, so within one component the model, view and presenter are each made once
 * and reused. build requires the app component, but the wiring never reads it.
 */
package com.fenrorex.translate.activity.text;

import com.fenrorex.universal.di.component.AppComponent;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

public final class DaggerTextTransComponent implements TextTransComponent {
  private Provider<TextTransModel> modelProvider;

  private Provider<TextTransView> viewProvider;

  private Provider<TextTransPresenter> presenterProvider;

  private MembersInjector<TextTransActivityPhoto>
      membersInjector;

  private DaggerTextTransComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Model and view providers are created before the presenter provider that takes them; the
    // module is only queried when a provider is first asked.
    this.modelProvider = DoubleCheck.provider(ModelProviderFactory.create(builder.module));
    this.viewProvider = DoubleCheck.provider(ViewProviderFactory.create(builder.module));
    // The noOp injector means the presenter gets nothing by field injection; its constructor
    // receives the model and view providers' values.
    this.presenterProvider =
        DoubleCheck.provider(
            TextTransPresenterFactory.create(MembersInjectors.<TextTransPresenter>noOp(), modelProvider, viewProvider));
    this.membersInjector = ActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(TextTransActivityPhoto activity) {
    membersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private TextTransModule module;

    private AppComponent appComponent;

    private Builder() {}

    public TextTransComponent build() {
      // Both setters must run before build; a missing module or app component fails here rather
      // than later inside the factories.
      if (module == null) {
        throw new IllegalStateException(TextTransModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTextTransComponent(this);
    }

    public Builder module(TextTransModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
