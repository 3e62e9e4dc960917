/*
 * Supplies the picture translation model to Dagger by delegating to the module's provideModel and
 * rejecting a null result.
 */
package com.fenrorex.translate.activity.picture;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PictureTransModelFactory implements Factory<PictureTransModel> {
    private final PictureTransModule module;

    public PictureTransModelFactory(PictureTransModule module) {
        this.module = module;
    }

    /**
     * Each call asks the module again; a null model fails the Preconditions check with a
     * NullPointerException instead of being returned.
     */
    @Override public PictureTransModel get() {
        PictureTransModel model = module.provideModel();
        Preconditions.checkNotNull(model,"Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    public static Factory<PictureTransModel> create(PictureTransModule module) {
        return new PictureTransModelFactory(module);
    }
}
