/*
 * Adapts the module's getView to a Dagger Factory. Every get returns the view the module was built
 * with, and it throws a NullPointerException if the module was constructed with a null view.
 */
package com.fenrorex.translate.activity.preview;

import dagger.internal.Factory;

public final class PicturePreviewModule_ProvideViewFactory implements Factory<PicturePreviewView> {
  private final PicturePreviewModule module;

  public PicturePreviewModule_ProvideViewFactory(PicturePreviewModule module) {  
    this.module = module;
  }

  @Override
  public PicturePreviewView get() {  
    PicturePreviewView provided = module.getView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PicturePreviewView> create(PicturePreviewModule module) {  
    return new PicturePreviewModule_ProvideViewFactory(module);
  }
}
