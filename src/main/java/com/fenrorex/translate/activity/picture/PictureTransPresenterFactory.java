/*
 * Builds the picture translation presenter for Dagger. Each get constructs a
 * PictureTransPresenterImpl from the current model and view providers, runs the members injector
 * on that instance and returns it.
 */
package com.fenrorex.translate.activity.picture;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PictureTransPresenterFactory implements Factory<PictureTransPresenterImpl> {
    private final MembersInjector<PictureTransPresenterImpl> membersInjector;
    private final Provider<PictureTransModel> modelProvider;
    private final Provider<PictureCaptureView> viewProvider;

    public PictureTransPresenterFactory(MembersInjector<PictureTransPresenterImpl> pictureCapturePresenterMembersInjector,
                                        Provider<PictureTransModel> modelProvider,
                                        Provider<PictureCaptureView> viewProvider) {
        this.membersInjector = pictureCapturePresenterMembersInjector;
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    /**
     * The constructor runs first, so the presenter has already loaded its history and registered
     * its callback on the model before any member fields are injected.
     */
    @Override public PictureTransPresenterImpl get() {
        return MembersInjectors.injectMembers(
                membersInjector,
                new PictureTransPresenterImpl(modelProvider.get(),viewProvider.get()));
    }

    public static Factory<PictureTransPresenterImpl> create(
            MembersInjector<PictureTransPresenterImpl> pictureCapturePresenterMembersInjector,
            Provider<PictureTransModel> modelProvider,
            Provider<PictureCaptureView> viewProvider) {
        return new PictureTransPresenterFactory(pictureCapturePresenterMembersInjector,modelProvider,viewProvider);
    }
}
