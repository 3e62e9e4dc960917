/*
 * Supplies the capture view to Dagger from the module and fails with a NullPointerException if the
 * module holds a null view.
 */
package com.fenrorex.translate.activity.picture;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PictureTransViewFactory implements Factory<PictureCaptureView> {
    private final PictureTransModule module;

    public PictureTransViewFactory(PictureTransModule module) {
        this.module = module;
    }

    /**
     * The module returns the same view instance on every call.
     */
    @Override public PictureCaptureView get() {
        PictureCaptureView view = module.provideView();
        Preconditions.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
        return view;
    }

    public static Factory<PictureCaptureView> create(PictureTransModule module) {
        return new PictureTransViewFactory(module);
    }
}
