/*
 * Adapts the module's provideModel to a Dagger Factory. Each get builds a new model through the
 * module and throws a NullPointerException on a null result. The component wraps this factory in
 * DoubleCheck, so only one model is actually built.
 */
package com.fenrorex.translate.activity.preview;

import dagger.internal.Factory;

public final class PicturePreviewModule_ProvideModelFactory implements Factory<PicturePreviewModel> {
  private final PicturePreviewModule module;

  public PicturePreviewModule_ProvideModelFactory(PicturePreviewModule module) {  
    this.module = module;
  }

  @Override
  public PicturePreviewModel get() {  
    PicturePreviewModel provided = module.provideModel();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PicturePreviewModel> create(PicturePreviewModule module) {  
    return new PicturePreviewModule_ProvideModelFactory(module);
  }
}
