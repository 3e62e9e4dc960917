/*
 * Wires the preview screen's objects with Dagger. A Builder collects the module and the app
 * component, and build checks that both are set. initialize chains providers from the model and
 * view up to the presenter and the activity injector, and inject hands the activity to that
 * injector.
 */
package com.fenrorex.translate.activity.preview;

import com.fenrorex.universal.di.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PicturePreviewComponentImpl implements PicturePreviewComponent {
  private Provider<PicturePreviewModel> modelProvider;

  private Provider<PicturePreviewView> viewProvider;

  private Provider<PicturePreviewPresenter> presenterProvider;

  private MembersInjector<PicturePreviewActivity> picturePreviewActivityMembersInjector;

  private PicturePreviewComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result, so this component builds the model only once, on first
    // demand, and gives the same model to every presenter.
    this.modelProvider =
        DoubleCheck.provider(PicturePreviewModule_ProvideModelFactory.create(builder.module));

    this.viewProvider =
        DoubleCheck.provider(PicturePreviewModule_ProvideViewFactory.create(builder.module));

    // This provider is not wrapped in DoubleCheck, so each get builds a new presenter. The no-op
    // members injector means the constructor alone sets it up.
    this.presenterProvider =
        PicturePreviewPresenter_Factory.create(
            MembersInjectors.<PicturePreviewPresenter>noOp(), modelProvider, viewProvider);

    this.picturePreviewActivityMembersInjector =
        PicturePreviewActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(PicturePreviewActivity activity) {
    picturePreviewActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PicturePreviewModule module;

    private AppComponent appComponent;

    private Builder() {}

    public PicturePreviewComponent build() {
      // Both setters must be called first. A missing module or app component fails here, and the
      // message names that class.
      if (module == null) {
        throw new IllegalStateException(PicturePreviewModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new PicturePreviewComponentImpl(this);
    }

    public Builder picturePreviewModule(PicturePreviewModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
