/*
 * Builds a new PicturePreviewPresenter on every get. It pulls the model and the view from their
 * providers, then runs the members injector on the new instance. The component passes a no-op
 * injector and cached providers, so each presenter is new but shares one model and one view.
 */
package com.fenrorex.translate.activity.preview;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PicturePreviewPresenter_Factory implements Factory<PicturePreviewPresenter> {
  private final MembersInjector<PicturePreviewPresenter> membersInjector;

  private final Provider<PicturePreviewModel> modelProvider;

  private final Provider<PicturePreviewView> viewProvider;

  public PicturePreviewPresenter_Factory(
      MembersInjector<PicturePreviewPresenter> membersInjector,
      Provider<PicturePreviewModel> modelProvider,
      Provider<PicturePreviewView> viewProvider) {  
    this.membersInjector = membersInjector;
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public PicturePreviewPresenter get() {  
    // The model is requested before the view, in the constructor's argument order, and the
    // presenter is returned only after injectMembers has run on it.
    return MembersInjectors.injectMembers(membersInjector, new PicturePreviewPresenter(modelProvider.get(), viewProvider.get()));
  }

  public static Factory<PicturePreviewPresenter> create(
      MembersInjector<PicturePreviewPresenter> membersInjector,
      Provider<PicturePreviewModel> modelProvider,
      Provider<PicturePreviewView> viewProvider) {  
    return new PicturePreviewPresenter_Factory(membersInjector, modelProvider, viewProvider);
  }
}
